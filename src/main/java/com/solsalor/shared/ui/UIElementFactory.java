/*
 * Turns element type codes read by Layout.decode into empty UIElement instances of the matching
 * class, which their own decode then fills; a lazily initialised singleton reached via
 * getInstance.
 */
package com.solsalor.shared.ui;

public class UIElementFactory {

    public static final int TYPE_LINEAR_LAYOUT = 0;
    public static final int TYPE_RELATIVE_LAYOUT = 1;
    /**
     * Code 2 builds a plain ViewContainer, whose getType returns this value.
     */
    public static final int TYPE_WEB_VIEW = 2;
    public static final int TYPE_DISCOVERY_WEB_VIEW = 3;

    public static UIElementFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        public static final UIElementFactory INSTANCE = new UIElementFactory();
    }

    private UIElementFactory() { }

    public UIElement create(int type) {
        UIElement element = null;
        switch (type) {
        case TYPE_LINEAR_LAYOUT:
            element = new LinearLayout();
            break;
        case TYPE_RELATIVE_LAYOUT:
            element = new RelativeLayout();
            break;
        case TYPE_WEB_VIEW:
            element = new ViewContainer();
            break;
        case TYPE_DISCOVERY_WEB_VIEW:
            element = new DiscoveryViewContainer();
            break;
        default:
            // Unknown codes throw IllegalArgumentException whose message is only the number.
            throw new IllegalArgumentException(String.valueOf(type));
        }
        return element;
    }
}
