/*
 * A ViewContainer whose two-argument constructor always sets scrollable, and whose type code makes
 * UIElementFactory rebuild it as this class.
 */
package com.solsalor.shared.ui;

public class DiscoveryViewContainer extends ViewContainer {

    public DiscoveryViewContainer() { }
    public DiscoveryViewContainer(Integer id, Layout.LayoutParameters layoutParams) {
        super(id, layoutParams, true);
    }

    @Override
    public Integer getType() {
        return UIElementFactory.TYPE_DISCOVERY_WEB_VIEW;
    }
}
