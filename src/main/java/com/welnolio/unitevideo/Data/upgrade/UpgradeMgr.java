/*
 * Sets the plugin name to UPGRADE_MGR during init; init ignores its context and log path, and
 * uninit does nothing.
 */
package com.welnolio.unitevideo.Data.upgrade;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;

public class UpgradeMgr extends BasePluginData implements UpgradePlugin {
	private String TAG = "UPGRADE_MGR";

	public UpgradeMgr() {
		super();
	}

	@Override
	public void initPlugin(Context context, String logPath) {
		pluginInfo.setName(TAG);
	}

	@Override
	public void uninitPlugin() {

	}
}
