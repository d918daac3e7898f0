/*
 * Declares a module's id, its Skin and lookup of untyped properties by name.
 */
package com.solsalor.shared.sunshine.ui;

public interface ModuleConfig {
    
    public String getModuleId();

    public Skin getSkin();
    
    public Object getProperty(String propertyName);
}
