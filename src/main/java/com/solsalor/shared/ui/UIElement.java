/*
 * Base of the serializable UI nodes: encode writes the id, the layout-parameter type code and the
 * parameters, and decode reads them in that order, using LayoutParametersFactory to pick the
 * parameter class from the code. Subclasses call super first and append their own fields.
 */
package com.solsalor.shared.ui;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class UIElement implements IMemorisable {

    protected Integer id;
    protected Layout.LayoutParameters layoutParams;

    protected UIElement() { }
    protected UIElement(Integer id, Layout.LayoutParameters layoutParams) {
        this.id = id;
        this.layoutParams = layoutParams;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the UIElementFactory code a parent Layout writes before this element.
     */
    public abstract Integer getType();

    public Layout.LayoutParameters getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(Layout.LayoutParameters layoutParams) {
        this.layoutParams = layoutParams;
    }
    
    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(id);
        // The code goes before the parameters so decode can create the right subclass before
        // reading its fields; a null id or layoutParams makes encode throw NullPointerException.
        dataOutputStream.writeInt(layoutParams.getType());
        layoutParams.encode(dataOutputStream);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        id = dataInputStream.readInt();
        int layoutParamType = dataInputStream.readInt();
        layoutParams = LayoutParametersFactory.getInstance().create(layoutParamType);
        layoutParams.decode(dataInputStream);
    }
}
