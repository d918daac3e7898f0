package com.solsalor.sdk.languageselect;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.module.InitParamsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies init parameters for the language select module: "language", the player's chosen
 * language, or the device's while none is chosen.
 */
public class LanguageSelectInitParamsProvider implements InitParamsProvider {

    @Override
    public Map getInitParams(IClientContext client) {
        String language = client.getPersistenceService().find("common", String.class, "userLang");
        Map initParams = new HashMap();
        initParams.put("language", language == null ? client.getDeviceInfo().getLocaleLanguageCode() : language);
        return initParams;
    }
}
