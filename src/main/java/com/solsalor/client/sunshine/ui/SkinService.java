/*
 * Looks up a Skin by its string id.
 */
package com.solsalor.client.sunshine.ui;

import com.solsalor.shared.sunshine.ui.Skin;

public interface SkinService {

    public Skin getSkin(String id);

}
