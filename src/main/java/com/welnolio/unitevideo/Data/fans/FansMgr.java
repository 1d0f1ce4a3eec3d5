/*
 * Holds one fans count in memory as a plugin named FANS_MGR; the count starts at 0 and is replaced
 * only through setFansNum.
 */
package com.welnolio.unitevideo.Data.fans;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;

public class FansMgr extends BasePluginData implements FansCounter {
	public static final String FANS_MGR = "FANS_MGR";

	private int fansNum;
	
	@Override
	public void initPlugin(Context context, String scope) {
		// Names the inherited pluginInfo; the context and scope arguments are not used.
		this.pluginInfo.setName(FANS_MGR);
	}

	@Override
	public void uninitPlugin() {

	}

	@Override
	public int getFansNum() {
		return fansNum;
	}

	@Override
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

}
