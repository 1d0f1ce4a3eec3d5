/*
 * A lazily created, process-wide Plugin instance that keeps the context and path given to
 * initPlugin and answers name lookups only for its own tag.
 */
package com.welnolio.unitevideo.plugin;

import android.content.Context;

public class PluginManager implements Plugin{
    public static final String TAG = "PLUGIN_MGR";
    private Context context;
    private String logPath;
    private PluginInfo pluginInfo;
    private static Plugin instance = null;

    public static Plugin getInstance() {
        // Locking on the shared constant string stops two first callers from each creating an
        // instance.
        synchronized (TAG){
            if(instance == null){
                instance = new PluginManager();
            }
            return instance;
        }
    }

    @Override
    public void initPlugin(Context context, String pluginPath) {
        this.context = context;
        this.logPath = pluginPath;
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public Plugin queryPlugin(String pluginName) {
        // Exact, case-sensitive match on "PLUGIN_MGR"; any other name yields null, and a null name
        // throws NullPointerException.
        if (pluginName.equals(TAG)){
            return this;
        } else {
            return null;
        }
    }
}
