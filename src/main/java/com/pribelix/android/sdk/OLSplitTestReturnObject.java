/*
 * Holds a phash, a push text that is URL-decoded as it is stored, and content; getters expose only
 * the first two.
 */
package com.pribelix.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OLSplitTestReturnObject {
    private String phash = "";
    private String pushText = "";
    private String content = "";
    
    public OLSplitTestReturnObject(String phash, String pushText, String content)
    {
        this.phash = phash;
        
        try
        {
            // Decoding turns '+' into a space and each %XX escape into a character, so
            // "Hi%21+there" is stored as "Hi! there".
            this.pushText = URLDecoder.decode(pushText, "UTF-8");
        }
        catch(UnsupportedEncodingException ex)
        {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run; if it did, pushText would keep its empty default.
            Logger.getLogger(OLSplitTestReturnObject.class.getName()).log(Level.SEVERE, null, ex);
        }

        this.content = content;
    }
    
    public String getPhash() {       
        return this.phash;
    }
    
    public String getPushText() {
        return this.pushText;
    }
}
