/*
 * Plain field bag for AppDataManager; its package-private fields start with no network,
 * unavailable, zero sizes and space reported enough.
 */
package com.welnolio.unitevideo.Data.appdata;

import com.welnolio.unitevideo.Data.BaseData;
import com.dravilix.base.utils.network.NetworkType;

public class AppDataState extends BaseData {
	NetworkType networkType = NetworkType.NETWORK_NULL;
	boolean available = false;
	
	long cacheResidue = 0;
	long cacheSize = 0;
	long dataResidue = 0;
	long dataSize = 0;
	boolean spaceEnough = true;
}
