/*
 * Stores a module id, its skin and a string property map, all given at construction.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.shared.sunshine.ui.Skin;

import java.util.Map;

public class StandardClientModuleConfig implements ClientModuleConfig {

    private final String moduleId;
    private final Skin skin;
    private final Map<String, String> properties;

    public StandardClientModuleConfig(String moduleId, Skin skin, Map<String, String> properties) {
        this.moduleId = moduleId;
        this.skin = skin;
        this.properties = properties;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public Skin getSkin() {
        return skin;
    }

    @Override
    public Object getProperty(String key) {
        // The map is stored by reference, not copied. A key it does not contain yields null, and a
        // null map makes this call throw NullPointerException.
        return properties.get(key);
    }

}
