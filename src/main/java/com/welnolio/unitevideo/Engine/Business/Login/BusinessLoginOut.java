/*
 * Logs the user out locally without a network call: startBusi moves the work to the database
 * thread, and onRefresh drops the saved token, clears stored user messages and in-memory drafts,
 * then sends event 1756 and event 20 with state 1.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONObject;

public class BusinessLoginOut extends BusinessBase {

	public BusinessLoginOut() {

	}

	@Override
	public boolean startBusi(JSONObject reqData) {
        super.startBusi(reqData);
		setStartThreadId(EngineManager.THREAD_DB);
		return true;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		LoginService mgrLoginInfo = (LoginService)FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		// The user id is read before delToken so that the final event 20 still carries the id of
		// the user being logged out.
		String userId = mgrLoginInfo.getUserID();
		mgrLoginInfo.delToken();
		UserMessageStore userMessageMgr = (UserMessageStore) FilmtalentApplication.queryPlugin(ManagerTags.USER_MESSAGE_MGR_TAG);
		userMessageMgr.clearAll();
        DraftsService articleDraftService = (DraftsService)FilmtalentApplication.queryPlugin(ManagerTags.ARTICLE_DRAFTS_TAG);
        articleDraftService.clearMemDrafts();
        // -1 is passed here where the other events pass the business id.
        eventMgr.sendEvent(1756, EventParams.setEventParams(-1, 0));
		eventMgr.sendEvent(20, EventParams.setEventParams(getBusiId(), 1, 0, userId));
	}
}
