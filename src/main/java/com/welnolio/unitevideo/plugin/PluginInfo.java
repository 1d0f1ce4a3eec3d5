/*
 * Mutable holder for a single plugin name, which stays null until setName is called.
 */
package com.welnolio.unitevideo.plugin;

public class PluginInfo {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
