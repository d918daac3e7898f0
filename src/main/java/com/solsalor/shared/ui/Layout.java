/*
 * Serializes a tree of UI elements: a Layout writes its own id and parameters, then a child count
 * and each child prefixed by its type code, and decode reads the same order back, using
 * UIElementFactory to create each child before decoding it. The nested LayoutParameters holds id,
 * width and height, and subclasses append their extra fields after these three.
 */
package com.solsalor.shared.ui;

import com.solsalor.shared.IMemorisable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;

public abstract class Layout extends UIElement {

    protected LinkedHashMap<Integer, UIElement> uiElements;

    protected Layout() { }
    protected Layout(Integer id, LayoutParameters layoutParams, LinkedHashMap<Integer, UIElement> uiElements) {
        super(id, layoutParams);
        this.uiElements = uiElements;
    }

    public LinkedHashMap<Integer, UIElement> getUIElements() {
        return uiElements;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        super.encode(dataOutputStream);

        Collection<UIElement> values = uiElements.values();
        // Written as a single byte and read back unsigned, so the count that round-trips lies in
        // 0..255.
        dataOutputStream.writeByte(uiElements.size());
        for (UIElement view : values) {
            // The type code precedes each child so decode can pick the concrete class before
            // reading that child's fields.
            dataOutputStream.writeInt(view.getType());
            view.encode(dataOutputStream);
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);

        // Read unsigned to match the one-byte count, so a written 200 comes back as 200 rather
        // than -56.
        int viewCount = dataInputStream.readUnsignedByte();
        uiElements = new LinkedHashMap<Integer, UIElement>(viewCount);
        for (int i = 0; i < viewCount; i++) {
            int viewType = dataInputStream.readInt();
            UIElement view = UIElementFactory.getInstance().create(viewType);
            view.decode(dataInputStream);
            // Children are keyed by their decoded id in stream order; a repeated id replaces the
            // earlier child but keeps its first position.
            uiElements.put(view.getId(), view);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + "=" + uiElements + "}";
    }

    public static class LayoutParameters implements IMemorisable {

        public static final int WRAP_CONTENT = -2;
        public static final int FILL_PARENT = -1;

        protected Integer id;
        public int width;
        public int height;

        public LayoutParameters() { }
        public LayoutParameters(int id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public void encode(DataOutputStream dataOutputStream) throws IOException {
            // writeInt unboxes id, so parameters built with the no-argument constructor and never
            // decoded throw NullPointerException here.
            dataOutputStream.writeInt(id);
            dataOutputStream.writeInt(width);
            dataOutputStream.writeInt(height);
        }

        public void decode(DataInputStream dataInputStream) throws IOException {
            id = dataInputStream.readInt();
            width = dataInputStream.readInt();
            height = dataInputStream.readInt();
        }

        public Integer getId() {
            return id;
        }

        /**
         * Subclasses override this so UIElement.encode writes a code that LayoutParametersFactory
         * maps back to the right class.
         */
        public Integer getType() {
            return LayoutParametersFactory.TYPE_VIEW_GROUP_PARAMS;
        }
    }
}
