/*
 * Tracks free storage and SD card presence for the network cache and hands the figures to the
 * app-data plugin. Event 7 brings four memory figures and sets flags. The first such event also
 * checks the SD card. The business is then sent to THREAD_DB, where onRefresh compares free space
 * with a 10 MiB threshold. It sends a low-space or space-restored event once per change. Event
 * 2000 reports SD card changes, which rewrite the stored cache mode and start business 965. After
 * any availability change, onRefresh publishes the new state, sends event 8 and starts business
 * 967. Event 1570 clears the latched low-space flags.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.dravilix.base.utils.StorageUtils;
import com.dravilix.base.utils.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppData extends BusinessBase implements EventListener {

	/**
	 * Read from "app_data_type" in startBusi. A value of 1 makes onPrepare schedule a network-type
	 * refresh on THREAD_DB. Any other value, including 0 when the key is missing, sends the result
	 * to THREAD_CLEANUP.
	 */
	private int dataType;

	/**
	 * Each flag is set by the event or SD methods and cleared inside onRefresh, so each block of
	 * onRefresh work runs once per request.
	 */
	private boolean memoryChanged = false;
	private boolean needInit = false;
	private boolean needSdUpdate = false;

	// free space checked for the default cache location
	private long memoryType1 = 0;
	/**
	 * Passed to setCacheSize in onRefresh, while memoryType1 goes to setCacheResidue.
	 */
	private long memoryType4 = 0;

	// free space checked for the SD card cache location
	private long memoryType8 = 0;

	/**
	 * Passed to setDataSize. memoryType8 goes to setDataResidue, and when memoryType8 is 0,
	 * checkSdCardCache marks the SD card unusable.
	 */
	private long memoryType16 = 0;

	/**
	 * Latches for each location: set when event 1567 is sent, cleared when 1568 is sent or event
	 * 1570 arrives. They stop the same event from repeating on every refresh.
	 */
	private boolean noSpaceDefault = false;
	private boolean noSpaceSd = false;

	/**
	 * First decided by checkSdCardCache, then changed only by onSdStateChanged, which acts on real
	 * transitions only.
	 */
	private boolean sdCacheAvailable = false;

	/**
	 * Ensures checkSdCardCache runs only on the first event 7.
	 */
	private boolean initialized = false;

	/**
	 * Holds the cache mode under PrefKeys.netCache. The code treats 2 as the SD card and anything
	 * else as the default location, with 1 as the fallback.
	 */
	private ConfigManager cfgManager;

	public BusiAppData() {
		this.cfgManager = (ConfigManager) FilmtalentApplication
				.queryPlugin(ManagerTags.CFG_MGR_TAG);
	}

	@Override
	public void init() {
		// These four registrations must match the four removals in release.
		eventMgr.registerEvent(7, this);
		eventMgr.registerEvent(4, this);
		eventMgr.registerEvent(2000, this);
		eventMgr.registerEvent(1570, this);
	}

	@Override
	public void release() {
		// 在这个地方移除所有监听器
		eventMgr.unregisterEvent(7, this);
		eventMgr.unregisterEvent(4, this);
		eventMgr.unregisterEvent(2000, this);
		eventMgr.unregisterEvent(1570, this);
	}

	@Override
	public boolean startBusi(JSONObject jsData) {
		super.startBusi(jsData);

		// optInt yields 0 when the key is absent, which selects the non-network path in onPrepare.
		this.dataType = jsData.optInt("app_data_type");

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();

		if (this.dataType == 1) {
			// 用户网络设置
			this.setResultThreadId(EngineManager.THREAD_DB);
			this.needInit = true;
		} else {
			this.setResultThreadId(EngineManager.THREAD_CLEANUP);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// However this business started, its finish step runs on the main thread.
		this.setFinishThreadId(EngineManager.THREAD_MAIN);

		AppDataApi appData = (AppDataApi) FilmtalentApplication.queryPlugin(ManagerTags.APP_DATA_MGR_TAG);
		// Returning here leaves every pending flag set, so the next refresh retries the same work.
		if (appData == null) {
			return;
		}

        if(this.needInit){
            appData.setNetworkType(NetworkUtils.getNetworkType(FilmtalentApplication.getAppContext()));
            this.needInit = false;
        }

		if(this.memoryChanged){
			// Mode 1 is assumed when nothing is stored.
			int cacheType = cfgManager.getInt(PrefKeys.netCache, 1);
			boolean spaceEnough;
			// The SD figures are checked only when mode 2 is stored and the card is usable.
			// Otherwise the data directory figures apply.
			if((cacheType == 2) && this.sdCacheAvailable){
				// check sd card is enough
				if((memoryType8 < 10 * 1024 * 1024) && (!this.noSpaceSd)){
					// The second argument matches cache mode 2, while the default branch passes 1.
					this.eventMgr.sendEvent(1567, EventParams.setEventParams(-1, 2));
					this.noSpaceSd = true;
					BusinessLog.debug("BusiAppData", "send event EventConst.EVENT_NETTASK_NO_ENOUGH_SPACE --> CfgConst.cfg_net_cache_out_sd");
					spaceEnough = false;
					appData.setSpaceEnough(spaceEnough);
				}

				if((memoryType8 > 10 * 1024 * 1024) && this.noSpaceSd){
					this.eventMgr.sendEvent(1568, EventParams.setEventParams(-1, 2));

					this.noSpaceSd = false;
					BusinessLog.debug("BusiAppData", "send event EventConst.EVENT_NETTASK_ENOUGH_SPACE --> CfgConst.cfg_net_cache_out_sd");
					spaceEnough = true;
					appData.setSpaceEnough(spaceEnough);
				}
			}else{
				// in both case of sd is not avaliable and user setting is default-cache, we should check the data-dir
				// check data dir memory is enough
				if((memoryType1 < 10 * 1024 * 1024) && (!this.noSpaceDefault)){
					this.eventMgr.sendEvent(1567, EventParams.setEventParams(-1, 1));
					this.noSpaceDefault = true;
					BusinessLog.debug("BusiAppData", "send event EventConst.EVENT_NETTASK_NO_ENOUGH_SPACE --> CfgConst.cfg_net_cache_default");
					spaceEnough = false;
					appData.setSpaceEnough(spaceEnough);
				}

				if((memoryType1 > 10 * 1024 * 1024) && this.noSpaceDefault){
					this.eventMgr.sendEvent(1568, EventParams.setEventParams(-1, 1));

					this.noSpaceDefault = false;
					BusinessLog.debug("BusiAppData", "send event EventConst.EVENT_NETTASK_ENOUGH_SPACE --> CfgConst.cfg_net_cache_default");
					spaceEnough = true;
					appData.setSpaceEnough(spaceEnough);
				}
			}

			// update cache information
			appData.setCacheResidue(this.memoryType1);
			appData.setCacheSize(this.memoryType4);
			appData.setDataResidue(this.memoryType8);
			appData.setDataSize(this.memoryType16);

			// reset flag
			this.memoryChanged = false;
		}

		if(this.needSdUpdate){
			// Publishes availability first, then sends event 8 and asks business 967 for fresh
			// cache info, so listeners see the new card state before the new figures arrive.
			appData.setAvailable(this.sdCacheAvailable);

			this.needSdUpdate = false;

			this.eventMgr.sendEvent(8, EventParams.setEventParams(-1, 0));

			this.requestCacheInfo();
		}
	}

	@Override
	public void EventNotify(int eventType, EventParams params) {
		if (eventType == 7) {
			// start from check memory to update info
			this.memoryType1 = params.getData().getLong("check_memory_type1");
			this.memoryType4 = params.getData().getLong("check_memory_type4");
			this.memoryType8 = params.getData().getLong("check_memory_type8");
			this.memoryType16 = params.getData().getLong("check_memory_type16");

			this.memoryChanged = true;

			if(!this.initialized){
				// Runs after the figures are stored because it tests memoryType8.
				this.checkSdCardCache();
				this.initialized = true;
			}

			// Hands this business back to the engine on THREAD_DB so the flags just set are
			// processed there.
			this.engineMgr.dispatchBusi(this, EngineManager.THREAD_DB);
		} else if (eventType == 2000) {
			// arg1 carries the card state. The value 2 means available, and every other value is
			// handled as unavailable.
			this.onSdStateChanged(params.arg1);
		} else if (eventType == 1570) {
			// Clears both latches, so the next low reading raises 1567 again even if one was
			// already sent.
			this.noSpaceSd = false;
			this.noSpaceDefault = false;
		}
	}

	/**
	 * Decides initial SD usability. A usable card needs both a non-null external path and a
	 * non-zero memoryType8. It also reconciles the stored mode: mode 2 with a usable card restarts
	 * business 965 with 2, and mode 2 without one is reset to 1 in config without starting any
	 * business.
	 */
	private void checkSdCardCache() {

		String sdPath = StorageUtils.getExternalSdPath(FilmtalentApplication.getAppContext());
		int cacheType;

		if ((sdPath == null) || (this.memoryType8 == 0)) {
			this.sdCacheAvailable = false;
		} else {
			this.sdCacheAvailable = true;
		}

		// Always set, so the first refresh publishes availability and requests cache info even
		// when the card is absent.
		this.needSdUpdate = true;

		if (this.cfgManager != null) {
			cacheType = this.cfgManager.getInt(PrefKeys.netCache, 1);
			if (cacheType == 2) {
				// need to update cache-mod
				if (this.sdCacheAvailable) {
					this.sendCacheModType(2);
				} else {
					this.cfgManager.putInt(PrefKeys.netCache, 1);
				}
			}
		}
	}

	/**
	 * Acts only when availability actually changes, so repeated reports of the same state do
	 * nothing.
	 */
	private void onSdStateChanged(int scState) {
		int cacheType;
		int userAcacheType;

		if (scState == 2) {
			// switch to available
			if (!this.sdCacheAvailable) {
				this.sdCacheAvailable = true;
				this.needSdUpdate = true;
				if (this.cfgManager != null) {
					cacheType = this.cfgManager.getInt(PrefKeys.netCache, 1);
					userAcacheType = this.cfgManager.getInt(
							"cfg_net_cache_user_set", 0);
					// Example on card insertion: a user setting of 2 stores 2 and starts business
					// 965 with 2. With no user setting (0) and mode 2 stored, mode 2 is kept. With
					// no user setting and mode 1 stored, mode 1 is written again.
					if (userAcacheType != 0) {
						// user have setted cache-mod
						this.cfgManager.putInt(PrefKeys.netCache,
								userAcacheType);
						this.sendCacheModType(userAcacheType);
					} else if (cacheType == 2) {
						// when hot swap, just use the previous one
						this.cfgManager.putInt(PrefKeys.netCache, 2);
						this.sendCacheModType(2);
					} else {
						this.cfgManager.putInt(PrefKeys.netCache, 1);
						this.sendCacheModType(1);
					}
				}
			}
		} else {
			// switch to unavailable
			if (this.sdCacheAvailable) {
				this.sdCacheAvailable = false;
				this.needSdUpdate = true;
				if (this.cfgManager != null) {
					cacheType = this.cfgManager.getInt(PrefKeys.netCache, 1);
					if (cacheType == 2) {
						// reset back to default
						this.cfgManager.putInt(PrefKeys.netCache, 1);
						this.sendCacheModType(1);
					}
				}
			}
		}
	}

	/**
	 * Starts business 965 under a fresh id. mod_type is written into element 1 and element 0 is
	 * serialised, so the code relies on element 1 being part of element 0.
	 */
	private void sendCacheModType(int cacheModType) {
		try {
			JSONObject[] jsProtocol = BusiProtocol.newBusiPacket(
					this.engineMgr.nextBusiId(), 965);
			jsProtocol[1].put("mod_type", cacheModType);

			this.engineMgr.startBusi(jsProtocol[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts business 967 with no parameters. onRefresh calls it after each SD availability
	 * change.
	 */
	private void requestCacheInfo() {
		try {
			JSONObject[] jsProtocol = BusiProtocol.newBusiPacket(
					this.engineMgr.nextBusiId(), 967);

			this.engineMgr.startBusi(jsProtocol[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
