/*
 * A Layout whose only addition is its own type code, so it encodes exactly as Layout does; its
 * nested LayoutParameters adds one alignment int written after id, width and height.
 */
package com.solsalor.shared.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class RelativeLayout extends Layout {

    public RelativeLayout() { }
    public RelativeLayout(Integer id, Layout.LayoutParameters layoutParams, LinkedHashMap<Integer, UIElement> views) {
        super(id, layoutParams, views);
    }

    @Override
    public Integer getType() {
        return UIElementFactory.TYPE_RELATIVE_LAYOUT;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + "}";
    }

    public static class LayoutParameters extends Layout.LayoutParameters {

        /**
         * Codes for the alignment field, which holds one of them as a plain int.
         */
        public static final int ALIGN_PARENT_LEFT = 9;
        public static final int ALIGN_PARENT_TOP = 10;
        public static final int ALIGN_PARENT_RIGHT = 11;
        public static final int ALIGN_PARENT_BOTTOM = 12;
        public static final int CENTER_IN_PARENT = 13;

        public int alignment;

        public LayoutParameters() { }
        public LayoutParameters(int id, int width, int height, int alignment) {
            super(id, width, height);
            this.alignment = alignment;
        }

        @Override
        public void encode(DataOutputStream dataOutputStream) throws IOException {
            super.encode(dataOutputStream);
            // Placed after the base fields, so these parameters take 16 bytes on the wire: id,
            // width, height and alignment, four ints.
            dataOutputStream.writeInt(alignment);
        }

        @Override
        public void decode(DataInputStream dataInputStream) throws IOException {
            super.decode(dataInputStream);
            alignment = dataInputStream.readInt();
        }

        @Override
        public Integer getType() {
            return LayoutParametersFactory.TYPE_RELATIVE_LAYOUT_PARAMS;
        }
    }
}
