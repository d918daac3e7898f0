/*
 * Provides a module's id, its skin and untyped properties looked up by key.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.shared.sunshine.ui.Skin;

public interface ClientModuleConfig {

    String getModuleId();

    Skin getSkin();

    Object getProperty(String key);

}
