/*
 * Logs a user in with phone number and password: startBusi reads both and derives two signatures
 * with BusiTool, onPrepare sends them with the device UUID, and parseData keeps the returned token
 * and user id. The reply is split between onComplete, which reports failures as event 13, and
 * onRefresh, which stores the session and announces success. For a good ack the two test
 * complementary conditions, so only one of them sends events.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLogin extends BusinessNetBase {
	private final String busiName = "BUSI_LOGIN";
	private String tel;
	private String password;
	private String encryptedTelPassword;
	private String encryptedPassword;
	private String token;
	private String userId;

	@Override
	public boolean startBusi(JSONObject reqData) {
		super.startBusi(reqData);
		boolean ret = false;
		// getString throws on a missing tel or password, which leaves ret false, so startBusi
		// returns false.
		try {
			tel = reqData.getString("tel");
			password = reqData.getString("password");
			// One signature covers tel and password together, and the other covers the password
			// alone through the null first argument; both go to the login call.
			encryptedTelPassword = BusiTool.buildSignature(tel, password);
			encryptedPassword = BusiTool.buildSignature(null, password);
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected void parseData(JSONObject dataJson) throws JSONException {
		token = dataJson.getString("token");
		userId = dataJson.getString("user_id");
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		String uuid = DeviceUtil.getUuid(FilmtalentApplication.getAppContext());
		handlerMgr.login(getBusiId(), tel, encryptedTelPassword, encryptedPassword, uuid);
	}
	
	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk) {
			// A reply marked OK but carrying an empty token is handled as a failure here and falls
			// through the reason checks.
			if(!resultOk || token.isEmpty()) {
				// Comparing from the literal side sends a null reason to the final branch, which
				// reports 514.
				if("ERR_PASSWORD_ERR".equals(reason)) {
					eventMgr.sendEvent(13, EventParams.setEventParams(getBusiId(), 522));
				}else if("ERR_TEL_NOT_EXIST".equals(reason)) {
					eventMgr.sendEvent(13, EventParams.setEventParams(getBusiId(), 523));
				}else {
					eventMgr.sendEvent(13, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		}else {
			eventMgr.sendEvent(13, EventParams.setEventParams(getBusiId(), errorId));
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		if(ackOk && resultOk && !token.isEmpty()) {
			// The phone number, not the user id, is stored under PrefKeys.loginUserId.
			ConfigManager configMgr = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
            configMgr.putString(PrefKeys.loginUserId, tel);
			LoginService mgrLoginInfo = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
			mgrLoginInfo.saveToken(token, userId,0);
			// Event 12 goes out before event 20, whose second parameter 0 matches the logged-in
			// state that BusinessLoginState sends.
			eventMgr.sendEvent(12, EventParams.setEventParams(getBusiId(), 0));
			eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(), 0, 0, userId));
		}
		return;
	}

}
