/*
 * A Layout that adds an orientation int, encoded after the base fields and children; its nested
 * LayoutParameters likewise appends a float weight after id, width and height.
 */
package com.solsalor.shared.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class LinearLayout extends Layout {

    /**
     * Intended values of the orientation field; the constructor stores whatever int it receives.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;

    public LinearLayout() { }
    public LinearLayout(Integer id, Layout.LayoutParameters layoutParams, LinkedHashMap<Integer, UIElement> views, int layoutOrientation) {
        super(id, layoutParams, views);
        orientation = layoutOrientation;
    }

    @Override
    public Integer getType() {
        return UIElementFactory.TYPE_LINEAR_LAYOUT;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        super.encode(dataOutputStream);
        // Must follow super.encode because decode reads the base fields and all children before
        // this int; changing one order without the other misreads the stream.
        dataOutputStream.writeInt(orientation);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);
        orientation = dataInputStream.readInt();
    }

    @Override
    public String toString() {
        // Unlike Layout.toString, children are not printed, only id and orientation.
        return getClass().getSimpleName() + "{" + id + "/" + orientation + "}";
    }

    public static class LayoutParameters extends Layout.LayoutParameters {

        public float weight;

        public LayoutParameters() { }
        public LayoutParameters(int id, int width, int height, float weight) {
            super(id, width, height);
            this.weight = weight;
        }

        @Override
        public void encode(DataOutputStream dataOutputStream) throws IOException {
            super.encode(dataOutputStream);
            // Appended after the base three ints, so parameters of type code 1 take 16 bytes:
            // three ints of 4 bytes and one 4-byte float.
            dataOutputStream.writeFloat(weight);
        }

        @Override
        public void decode(DataInputStream dataInputStream) throws IOException {
            super.decode(dataInputStream);
            weight = dataInputStream.readFloat();
        }

        @Override
        public Integer getType() {
            return LayoutParametersFactory.TYPE_LINEAR_LAYOUT_PARAMS;
        }
    }
}
