/*
 * A UIElement that adds a scrollable flag, written as one boolean after the id and layout
 * parameters and read back at the same place.
 */
package com.solsalor.shared.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ViewContainer extends UIElement {

    private boolean scrollable;

    public ViewContainer() { }
    public ViewContainer(Integer id, Layout.LayoutParameters layoutParams, boolean scrollable) {
        super(id, layoutParams);
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }
    
    public void setScrollable(boolean enabled) {
        this.scrollable = enabled;
    }
    
    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        super.encode(dataOutputStream);
        dataOutputStream.writeBoolean(scrollable);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);
        scrollable = dataInputStream.readBoolean();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + "/" + scrollable + "}";
    }

    @Override
    public Integer getType() {
        // Subclasses need their own code here, otherwise UIElementFactory rebuilds them as a plain
        // ViewContainer on decode.
        return UIElementFactory.TYPE_WEB_VIEW;
    }
}
