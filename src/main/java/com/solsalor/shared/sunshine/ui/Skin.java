/*
 * Declares lookups of text, colours and images, each keyed by a string id.
 */
package com.solsalor.shared.sunshine.ui;

public interface Skin {
    
    public String getText(String textId);
    
    public int getColor(String colorId);
    
    public Image getImage(String imageId);
}
