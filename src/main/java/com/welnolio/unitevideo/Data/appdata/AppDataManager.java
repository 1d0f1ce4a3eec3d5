/*
 * Implements the app-data plugin by keeping every value in one AppDataState object: each setter
 * writes a field of it and each getter reads that field back unchanged. initPlugin must run first,
 * since it names the plugin and creates that state; before it, every accessor would throw a
 * NullPointerException.
 */
package com.welnolio.unitevideo.Data.appdata;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;
import com.dravilix.base.utils.network.NetworkType;

public class AppDataManager extends BasePluginData implements AppDataApi {
	public final static String TAG = "APP_DATA_MGR";
	
	AppDataState state;
	
	@Override
	public void initPlugin(Context context, String configPath) {
		pluginInfo.setName(TAG);
		
		// A new state replaces any earlier one, so calling initPlugin again resets all values to
		// AppDataState's defaults.
		state = new AppDataState();
		
		return;
	}
	
	@Override
	public void uninitPlugin() {
		// Leaves the state in place, so values remain readable after uninit.
		return;
	}
	
	@Override
	public NetworkType getNetworkType() {
		return state.networkType;
	}
	
	@Override
	public void setNetworkType(NetworkType networkType) {
		state.networkType = networkType;
	}
	
	@Override
	public void setCacheResidue(long residue) {
		state.cacheResidue = residue;
	}
	
	@Override
	public long getCacheResidue() {
		return state.cacheResidue;
	}
	
	@Override
	public void setCacheSize(long cacheSize) {
		state.cacheSize = cacheSize;
    }
	
	@Override
	public long getCacheSize() {
		return state.cacheSize;
	}
	
	@Override
	public void setDataResidue(long residue) {
		state.dataResidue = residue;
	}
	
	@Override
	public long getDataResidue() {
		return state.dataResidue;
	}
	
	@Override
	public void setDataSize(long dataSize) {
		state.dataSize = dataSize;
	}
	
	@Override
	public long getDataSize() {
		return state.dataSize;
	}

	@Override
	public boolean isCacheOverLimit() {
		// 209715200 bytes = 200 MB
		if (state.cacheResidue > 209715200L) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSpaceEnough() {
		return state.spaceEnough;
	}

	@Override
	public void setSpaceEnough(boolean isEnough) {
		state.spaceEnough = isEnough;
	}

	@Override
	public void setAvailable(boolean available) {
		state.available = available;
	}

	@Override
	public boolean isAvailable() {
		return state.available;
	}

}
