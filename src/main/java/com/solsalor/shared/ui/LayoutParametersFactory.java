/*
 * Maps the layout-parameter type codes written by UIElement.encode to empty LayoutParameters of
 * the matching class, which UIElement.decode then fills; it is a lazily created singleton reached
 * through getInstance.
 */
package com.solsalor.shared.ui;

public class LayoutParametersFactory {

    public static final int TYPE_VIEW_GROUP_PARAMS = 0;
    public static final int TYPE_LINEAR_LAYOUT_PARAMS = 1;
    public static final int TYPE_RELATIVE_LAYOUT_PARAMS = 2;

    public static LayoutParametersFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder is initialised only on first access to INSTANCE, giving lazy, thread-safe
     * creation through JVM class initialisation.
     */
    private static class SingletonHolder {

        public static final LayoutParametersFactory INSTANCE = new LayoutParametersFactory();
    }

    private LayoutParametersFactory() { }

    public Layout.LayoutParameters create(int type) {
        Layout.LayoutParameters layoutParams = null;
        switch (type) {
        case TYPE_VIEW_GROUP_PARAMS:
            layoutParams = new Layout.LayoutParameters();
            break;
        case TYPE_LINEAR_LAYOUT_PARAMS:
            layoutParams = new LinearLayout.LayoutParameters();
            break;
        case TYPE_RELATIVE_LAYOUT_PARAMS:
            layoutParams = new RelativeLayout.LayoutParameters();
            break;
        // Any code other than 0, 1 or 2 throws IllegalArgumentException, which aborts decoding of
        // the enclosing element.
        default:
            throw new IllegalArgumentException("Layout type '" + type + "' is unknown.");
        }
        return layoutParams;
    }
}
