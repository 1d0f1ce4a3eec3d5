/*
 * Runs app-wide background business on the engine. A start request (app_busi_mgr 1) refreshes
 * login state, checks the hardware-decoding list and launches the cache, op, user, memory-check
 * and record businesses; any other value sends the matching stop packets. Each sub-business is
 * launched by building a packet with BusiProtocol.newBusiPacket, putting parameters into the
 * second returned object and passing the first, serialized, to engineMgr.startBusi. The busi id
 * fields pair each start packet with its stop packet. Login and logout arrive as event 20 once
 * init has registered the listener, and event 2603 carrying the interest films request id clears
 * the stored interest films.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import android.os.Build;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Film.category.ChaseFilmService;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheService;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.util.AssetJsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiAppBusiMgr extends BusinessBase implements EventListener {
	private static final String TAG = "BUSI_APP_BUSI_MGR";
	
	private ConfigManager cfgMgr;
	private PageCacheService localPageCache;
	private LoginService loginInfo;
	private ChaseFilmService categoryInfo;
	
	private int appBusiMgrType;			// 1 启动业务，其他值停止业务
	/**
	 * Ids of sub-businesses started here; -1 means none is outstanding. The cache, op and
	 * memory-check ids go back to -1 after their stop packet, so the next start allocates a fresh
	 * id.
	 */
	private int cacheBusiId 	= -1;
	private int opBusiId 		= -1;
	private int userBusiId 		= -1;
	private int checkMemBusiId 	= -1;
	private int startBusiId 	= -1;
	private int interestBusiId 	= -1;
	private int categoryBusiId	= -1;
	
	/**
	 * Looks up the plugins once, at construction. Later code uses categoryInfo and localPageCache
	 * without null checks, so those plugins must already be registered when this object is built.
	 */
	public BusiAppBusiMgr() {
		super();
		cfgMgr
			= (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
		localPageCache
			= (PageCacheService)FilmtalentApplication.queryPlugin(ManagerTags.LOCAL_PAGE_CACHE_MGR_TAG);
		loginInfo
			= (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		categoryInfo
			= (ChaseFilmService) FilmtalentApplication.queryPlugin(ManagerTags.CATEGORY_INFO_TAG);
	}
	
	/**
	 * Subscribes to event 20 (login/logout) and event 2603; release must remove both registrations
	 * with the same ids.
	 */
	@Override
	public void init() {
		eventMgr.registerEvent(20, this);
		eventMgr.registerEvent(2603, this);
	}
	
	@Override
	public void release() {
		eventMgr.unregisterEvent(20, this);
		eventMgr.unregisterEvent(2603, this);
	}
	
	/**
	 * Event 20 dispatches on arg1: 0 runs the login path, 1 runs the logout path, and other values
	 * are ignored.
	 */
	@Override
	public void EventNotify(int eventId, EventParams eventParams) {
		if (eventId == 20) {
			if (eventParams.arg1 == 0) {
				onLogin(eventParams);
			} else if (eventParams.arg1 == 1) {
				onLogout(eventParams);
			}
		} else if (eventId == 2603){
			// Only the reply to the latest interest films request counts. Clearing the stored list
			// stops onLogin from sending it again on the next login.
			if (interestBusiId == eventParams.busiId) {
				cfgMgr.putString(PrefKeys.setInterestFilms, "");
			}
		}
	}
	
	/**
	 * Passes the token on and sends the user info, app info and startup packets. It then records a
	 * real user id from obj and retries any stored interest films.
	 */
	private void onLogin(EventParams eventParams) {
		handlerMgr.setLoginToken(loginInfo.getToken());
		sendUserInfo();
		sendAppInfoRequest();
		sendStartupInfo();
		
		// An empty string or "0" counts as no user id, so neither the stored latest id nor
		// handlerMgr is touched.
		if (eventParams.obj != null && !eventParams.obj.equals("") && !eventParams.obj.equals("0")) {
			cfgMgr.putString(PrefKeys.latestLoginUserId, (String) eventParams.obj);
			handlerMgr.logout((String) eventParams.obj);
		}
		
		// The stored list stays pending until event 2603 with the matching id clears it, so it is
		// sent again on every login until then.
		String cfgInterestFilms = cfgMgr.getString(PrefKeys.setInterestFilms, "");
		if (cfgInterestFilms != null && !cfgInterestFilms.isEmpty()) {
			sendInterestFilms(cfgInterestFilms);
		}
	}
	
	/**
	 * Clears the token before sending the user-end packet, which reuses userBusiId from the last
	 * sendUserInfo. obj is forwarded unchecked as the user id of packet 1001, and the LocalStore
	 * plugin is cleared only when it is registered.
	 */
	private void onLogout(EventParams eventParams) {
		handlerMgr.setLoginToken("");
		sendUserEnd();
		sendLoginUserId((String) eventParams.obj);
		LocalStore resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
		if (resStateMgr != null) {
			resStateMgr.clear();
		}
	}
	
	/**
	 * optInt returns 0 when app_busi_mgr is missing, so such a request takes the stop path in
	 * onPrepare.
	 */
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		appBusiMgrType = busiData.optInt("app_busi_mgr");
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		
		// Start refreshes login state before launching the sub-businesses and reports on the main
		// thread; stop reports on the DB thread.
		if (appBusiMgrType == 1) {
			onLoginRefresh();
			startBusiAll();
			setResultThreadId(EngineManager.THREAD_MAIN);
		} else {
			noop();
			stopBusiAll();
			setResultThreadId(EngineManager.THREAD_DB);
		}
	}
	
	/**
	 * A refresh only adjusts page cache weights, after the base refresh has run.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		reduceCacheWeights();
	}
	
	/**
	 * Resets the four tip timestamps to 0, then sets the handler token from login state. A login
	 * with a user info service but no user info, or with an empty token, is handled as a logout:
	 * the token is cleared and a type-16 business with a fresh id is started. If the user info
	 * service itself is missing, the login token is used as it is.
	 */
	private void onLoginRefresh() {
		cfgMgr.putLong(PrefKeys.set4gTipTime, 0);
		cfgMgr.putLong(PrefKeys.fourGTipTime, 0);
		cfgMgr.putLong(PrefKeys.cacheListOpen4gTipTime, 0);
		cfgMgr.putLong(PrefKeys.mem200mTipTime, 0);
		LoginService login = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		if (null != login && login.isLogin()) {
			UserInfoService userMgr = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
			UserInfo userInfo = null != userMgr ? userMgr.getUserInfo(login.getUserID()) : null;
			// 用户信息不完整时按登出处理
			if (null != userMgr && (null == userInfo || null == login.getToken() || login.getToken().length() <= 0)) {
				handlerMgr.setLoginToken("");
				// Builds the packet text directly. With an id of 42 it reads
				// {"busi_type":"16","busi_id":"42","busi_data":{}}, with both numbers as strings.
				String strData = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
						16, engineMgr.nextBusiId());
				engineMgr.startBusi(strData);
			} else {
				// Login info is complete here, so the statistics flag is reported when that plugin
				// exists and the token is passed on.
				StatisticsEvents statistics = (StatisticsEvents)FilmtalentApplication.queryPlugin(ManagerTags.STATISTICS_MGR_TAG);
				if (null != statistics) {
					statistics.reportFlagT();
				}
				handlerMgr.setLoginToken(login.getToken());
			}
		} else {
			handlerMgr.setLoginToken("");
		}
		
		if (null != cfgMgr) {
			// With no stored user id, this passes "" to handlerMgr.logout.
			String lastUerId = cfgMgr.getString(PrefKeys.latestLoginUserId, "");
			handlerMgr.logout(lastUerId);
		}
		
		// Loads chase films and requests category type 7 on every start request.
		categoryInfo.loadChaseFilms();
		sendCategoryType(7);
		
		checkHardwareDecoding();
	}
	
	private void noop() {
		
	}
	
	/**
	 * Forces code type 2 when this device's OS version and model both exactly match an entry in
	 * the no_hardware_decoding_platforms array of disable_hard_video.json. Code type defaults to 1
	 * when unset.
	 */
	private void checkHardwareDecoding() {
		if (cfgMgr.getInt(PrefKeys.codeType, 1) == 2) {	// 已经被设置为用软解，不需要再设置了
			return ;
		}
		
		// For example, release 9 on SDK 28 gives "[9][28]", which must equal an entry's os_version
		// string exactly.
		String os_version = String.format("[%s][%s]", Build.VERSION.RELEASE, "" + Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		
		String jsonDisableHardVideo =  AssetJsonReader.readAssetJson(FilmtalentApplication.getAppContext(), "disable_hard_video.json");
		JSONObject data;
		try {
			data = new JSONObject(jsonDisableHardVideo);
			JSONArray array = data.getJSONArray("no_hardware_decoding_platforms");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (item != null) {
					// getString throws when an entry lacks os_version or model, and the catch then
					// ends the scan, so later entries are not checked.
					String tempOsVersion = item.getString("os_version");
					String tempModel = item.getString("model");
					if (os_version != null && model != null && os_version.equals(tempOsVersion) && model.equals(tempModel)) {
						cfgMgr.putInt(PrefKeys.codeType, 2);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cache, op and memory-check starts skip themselves when their id is already set, so a
	 * repeated start request does not duplicate them. sendUserInfo and sendStartRecord always
	 * send.
	 */
	private void startBusiAll() {
		sendCacheStart();
		sendOpStart();
		sendUserInfo();
		startCheckMemory();
		sendStartRecord();
		
	}
	
	/**
	 * Stop helpers send stop packets with the saved ids. The cache, op, user and memory-check
	 * stops do nothing when their id is -1; the record stop always sends.
	 */
	private void stopBusiAll() {
		sendCacheEnd();
		sendOpEnd();
		sendUserEnd();
		stopCheckMemory();
		sendStopRecord();
	}
	
	/**
	 * Type 6 with app_data_type 1 starts the cache business; sendCacheEnd sends type 6 with
	 * app_data_type 2 under the same id.
	 */
	private void sendCacheStart() {
		if (cacheBusiId == -1) {
			try {
				cacheBusiId = engineMgr.nextBusiId();
				JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cacheBusiId, 6);
				jsonBusi[1].put("app_data_type", 1);
				engineMgr.startBusi(jsonBusi[0].toString());
			} catch (JSONException e) {
				LogUtil.verbose(TAG, e.toString());
			}
		}
	}
	
	private void sendCacheEnd() {
		if (cacheBusiId != -1) {
			try {
				JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cacheBusiId, 6);
				jsonBusi[1].put("app_data_type", 2);
				engineMgr.startBusi(jsonBusi[0].toString());
			} catch (JSONException e) {
				LogUtil.verbose(TAG, e.toString());
			}
			// The id is cleared even when building the stop packet failed, so a later start always
			// gets a new id.
			cacheBusiId = -1;
		}
	}
	
	/**
	 * One-shot type 724 packet under a fresh id that is not kept, so it has no stop counterpart.
	 */
	private void sendAppInfoRequest() {
		try {
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 724);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			LogUtil.verbose(TAG, e.toString());
		}
	}
	
	/**
	 * Type 901 with opration 1 starts this business; sendOpEnd sends opration 2 under the same id.
	 */
	private void sendOpStart() {
		if (opBusiId == -1) {
			try {
				opBusiId = engineMgr.nextBusiId();
				JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(opBusiId, 901);
				jsonBusi[1].put("opration", 1);
				engineMgr.startBusi(jsonBusi[0].toString());
			} catch (JSONException e) {
				LogUtil.verbose(TAG, e.toString());
			}
		}
	}
	
	private void sendOpEnd() {
		if (opBusiId != -1) {
			try {
				JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(opBusiId, 901);
				jsonBusi[1].put("opration", 2);
				engineMgr.startBusi(jsonBusi[0].toString());
			} catch (JSONException e) {
				LogUtil.verbose(TAG, e.toString());
			}
			opBusiId = -1;
		}
	}
	
	private void sendUserInfo() {
		try {
			// userBusiId is replaced on every call, even when there is no login user and nothing
			// is sent; sendUserEnd then targets this latest id. The user info plugin is not
			// null-checked here, so it must be registered.
			userBusiId = engineMgr.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(userBusiId, 400);
			jsonBusi[1].put("type", 1);
			UserInfoService userMgr = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
			UserInfo userInfo = userMgr.getLoginUserInfo();
			if (userInfo != null) {
				jsonBusi[1].put("user_id", userInfo.userId);
				engineMgr.startBusi(jsonBusi[0].toString());
			}
		} catch (JSONException e) {
			LogUtil.verbose(TAG, e.toString());
		}
	}
	
	private void sendUserEnd() {
		try {
			if (userBusiId != -1) {
				JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(userBusiId, 400);
				jsonBusi[1].put("type", 2);
				engineMgr.startBusi(jsonBusi[0].toString());
			}
		} catch (JSONException e) {
			LogUtil.verbose(TAG, e.toString());
		}
	}
	
	/**
	 * One-shot type 1000 packet under an untracked id.
	 */
	private void sendStartupInfo() {
		try {
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 1000);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			LogUtil.verbose(TAG, e.toString());
		}
	}
	
	/**
	 * One-shot type 1001 packet carrying the given user id under an untracked id.
	 */
	private void sendLoginUserId(String userId) {
		try {
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineMgr.nextBusiId(), 1001);
			jsonBusi[1].put("user_id", userId);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			LogUtil.verbose(TAG, e.toString());
		}
	}
	
	/**
	 * Only one memory check may run at a time: a second start is logged as an error and ignored.
	 */
	private void startCheckMemory() {
		try {
			if (checkMemBusiId != -1) {
				BusinessLog.error(TAG, "startCheckMemory mBusiCheckMem != -1");
			} else {
				checkMemBusiId = engineMgr.nextBusiId();
				JSONObject[] jsonBusiMemInter = BusiProtocol.newBusiPacket(checkMemBusiId,
																	5);
				jsonBusiMemInter[1].put("start_type", 1);
				// 29 is 0x1|0x4|0x8|0x10 (1+4+8+16). It selects internal free, internal total,
				// external free and external total, but not the cache directory size (0x2).
				jsonBusiMemInter[1].put("check_memory_type", 29);
				engineMgr.startBusi(jsonBusiMemInter[0].toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends start_type 2 with the same id and mask, then frees the id. When no check is running,
	 * it only logs.
	 */
	private void stopCheckMemory() {
		try {
			if (checkMemBusiId == -1) {
				BusinessLog.error(TAG, "startCheckMemory mBusiCheckMem == -1");
			} else {
				JSONObject[] jsonBusiMemInter = BusiProtocol.newBusiPacket(checkMemBusiId,
																	5);
				jsonBusiMemInter[1].put("start_type", 2);
				jsonBusiMemInter[1].put("check_memory_type", 29);
				engineMgr.startBusi(jsonBusiMemInter[0].toString());
				checkMemBusiId = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Type 726 with start_type 1; the id is kept so sendStopRecord can send start_type 2 for it.
	 */
	private void sendStartRecord() {
		try {
			startBusiId = engineMgr.nextBusiId();
			JSONObject []jsStart = BusiProtocol.newBusiPacket(startBusiId, 726);
			jsStart[1].put("start_type", 1);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendStopRecord() {
		try {
			// Reuses startBusiId as last set by sendStartRecord; it is never reset, so repeated
			// stops target the same id.
			JSONObject []jsStart = BusiProtocol.newBusiPacket(startBusiId, 726);
			jsStart[1].put("start_type", 2);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void reduceCacheWeights() {
		// Each call lowers the weight of five page types by 200, with the same false flag every
		// time.
		localPageCache.reduceWeightByType(72, 200, false);
		localPageCache.reduceWeightByType(530, 200, false);
		localPageCache.reduceWeightByType(74, 200, false);
		localPageCache.reduceWeightByType(39, 200, false);
		localPageCache.reduceWeightByType(92, 200, false);
	}
	
	/**
	 * Sends the stored interest films as res_list of a type 1361 packet. interestBusiId is updated
	 * first, so only the 2603 event for this latest request clears the stored list.
	 */
	private void sendInterestFilms(String busiJson) {
		try {
			interestBusiId = engineMgr.nextBusiId();
			JSONObject []jsStart = BusiProtocol.newBusiPacket(interestBusiId, 1361);
			// The stored text must be a JSON array; otherwise the exception is printed, nothing is
			// sent, and the list stays stored for the next login.
			JSONArray array = new JSONArray(busiJson);
			jsStart[1].put("res_list", array);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 2010 packet with categry_type set to the argument; categoryBusiId records the latest
	 * request.
	 */
	private void sendCategoryType(int categoryType) {
		try {
			categoryBusiId = engineMgr.nextBusiId();
			JSONObject []jsStart = BusiProtocol.newBusiPacket(categoryBusiId, 2010);
			jsStart[1].put("categry_type", categoryType);
			engineMgr.startBusi(jsStart[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
