/*
 * A StringValue whose id has bits 8 to 15 cleared and optionally refilled with a client text id;
 * EMPTY is a shared instance whose decode throws.
 */
package com.solsalor.shared.ui;

import com.solsalor.shared.core.type.StringValue;

import java.io.DataInputStream;
import java.io.IOException;

public class Text extends StringValue {
    
    public static final Text EMPTY = new ImmutableText(0, "");
    
    public Text() {
    }
    
    public Text(Integer id, String text) {
        super(id & 0xFFFF00FF, text);
    }
    
    public Text(Integer id, int clientTxtId, String text) {
        // Example: id 0x12345678 with clientTxtId 0x9A gives 0x12340078 | 0x9A00 = 0x12349A78; a
        // clientTxtId above 0xFF spills into bits 16 and up.
        super((id & 0xFFFF00FF) | (clientTxtId << 8), text);
    }
    
    private static class ImmutableText extends Text {

        public ImmutableText(Integer id, String text) {
            super(id, text);
        }

        @Override
        public void decode(DataInputStream dataInputStream) throws IOException {
            throw new UnsupportedOperationException();
        }
        
    }
}
