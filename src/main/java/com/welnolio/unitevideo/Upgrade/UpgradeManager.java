/*
 * Exposes the upgrade module as a plugin named "UPGRADE_MGR" through a lazily created singleton.
 * initPlugin stores that name and the log path; queryPlugin returns this object only when asked
 * for the same name, and getUpdateView builds a new UpgradeController on each call.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.Context;

import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

public class UpgradeManager implements UpdateProvider {
    public static final String TAG = "UPGRADE_MGR";

    public static UpdateProvider getInstance() {
        synchronized (TAG) {
            if (instance == null) {
                instance = new UpgradeManager();
            }
        }
        return instance;
    }

    private static UpgradeManager instance = null;

    private PluginInfo pluginInfo = new PluginInfo();
    private String logPath;

    private UpgradeManager() {
    }

    @Override
    public void initPlugin(Context ctx, String logPath) {
        pluginInfo.setName(TAG);
        this.logPath = logPath;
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
        if (!pluginName.equals(pluginInfo.getName())) {
            return null;
        }
        return this;
    }

    @Override
    public UpdateView getUpdateView() {
        // Each call returns a separate controller, which still needs its own init before use.
        return new UpgradeController();
    }
}
