/*
 * Declares a plugin holding app-wide runtime values (network type, storage flags, cache and data
 * sizes and residues, and availability), each set and read through paired methods.
 */
package com.welnolio.unitevideo.Data.appdata;

import com.welnolio.unitevideo.plugin.Plugin;
import com.dravilix.base.utils.network.NetworkType;

public interface AppDataApi extends Plugin {
	public NetworkType getNetworkType();
	public void setNetworkType(NetworkType networkType);
	
	public void setSpaceEnough(boolean isEnough);
	
	public void setCacheResidue(long residue);
	public long getCacheResidue();
	public void setAvailable(boolean available);
	public void setCacheSize(long cacheSize);
	public long getCacheSize();
	public void setDataResidue(long residue);
	public long getDataResidue();
	public void setDataSize(long dataSize);
	public long getDataSize();

	/**
	 * Reports whether the stored cache residue passes a limit fixed by the implementation.
	 */
	public boolean isCacheOverLimit();
	public boolean isSpaceEnough();
	public boolean isAvailable();
}
