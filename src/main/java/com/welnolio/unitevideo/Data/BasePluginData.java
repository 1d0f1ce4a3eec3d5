/*
 * Base for data plugins: subclasses name pluginInfo in initPlugin, and queryPlugin then returns
 * this object only for that exact name, and null otherwise.
 */
package com.welnolio.unitevideo.Data;

import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

public abstract class BasePluginData implements Plugin{

    protected PluginInfo pluginInfo = new PluginInfo();
    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }
    @Override
    public Plugin queryPlugin(String plugin) {
        if(plugin.equals(pluginInfo.getName())) {
            return this;
        }
        return null;
    }
}
