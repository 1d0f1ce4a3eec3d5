/*
 * Runs a paged user search: startBusi stores key, source, page and type, and onPrepare passes all
 * four to searchUser. parseData resets every result list and reads only the users array and
 * list_ended, building one NoticeInfo per user. onComplete picks events by type and page in the
 * same way as the combined search. Type user delivers the users as event 906 with listEnded as its
 * end flag, and failures go out as event 901.
 */
package com.welnolio.unitevideo.Engine.Business.Search;

import android.os.Bundle;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Data.notice.NoticeBody;
import com.welnolio.unitevideo.Data.notice.NoticeInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户搜索
 */
public class BusiSearchUser extends BusinessNetBase {

	private static final String TAG = "BusiSearchGlobal";

	private String key;
	private String type;
	private String from;
	private int page;
	
	//用户
	private List<NoticeInfo> users;
	private List<NoticeBody> userWorks;
	//电影
	private List<FilmInfo> recommendFilms;
	private List<FilmInfo> films;
	//导演
	private List<FilmInfo> directorFilms;
	//演员
	private FilmWorkerDetail filmmaker;
	
	/**
	 * listEnded starts true, and a response without list_ended keeps it true, unlike the plain
	 * optBoolean calls elsewhere that give false.
	 */
	private boolean listEnded = true;
	private boolean filmSearchEnded = true;
	private boolean userWorkSearchEnded = true;
	private boolean directorSearchEnded = true;
	private int filmmakerTotal = 0;
	
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		key = param.optString("key", "");
		from = param.optString("from", null);
		page = param.optInt("page", 0);
		type = param.optString("type", null);
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.searchUser(getBusiId(), key, from,page,type);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				//综合搜索
				if("film".equals(type) && (page == 0 || page == 1)){
					Bundle bundle = new Bundle();
					bundle.putString("director_name", key);
					eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
					eventMgr.sendEvent(902, EventParams.setEventParams(getBusiId(),  1, 0, recommendFilms));
					EventParams directorParams = EventParams.setEventParams(getBusiId(),  1, (directorSearchEnded ? 1 : 0), directorFilms);
					directorParams.setData(bundle);
					eventMgr.sendEvent(903, directorParams);
					EventParams filmWorkerParams = EventParams.setEventParams(getBusiId(),  1, filmmakerTotal, filmmaker);
					filmWorkerParams.setData(bundle);
					eventMgr.sendEvent(904, filmWorkerParams);
					EventParams filmParams = EventParams.setEventParams(getBusiId(),  1, (filmSearchEnded ? 1 : 0), films);
					filmParams.setData(bundle);
					eventMgr.sendEvent(905, filmParams);
				}else{
					if("film".equals(type)){
						//影片搜索
						eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
						eventMgr.sendEvent(905, EventParams.setEventParams(getBusiId(), 
								(page == 0 ? 1 : page), (filmSearchEnded ? 1 : 0),films));
					}else if("userwork".equals(type)){
						//用户作品搜索
						eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
						eventMgr.sendEvent(907, EventParams.setEventParams(getBusiId(), 
								(page == 0 ? 1 : page), (userWorkSearchEnded ? 1 : 0),userWorks));
					}else if("user".equals(type)){
						//用户搜索
						eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
						// Page 0 is reported as 1; for example, page 0 sends 906 with page 1, and
						// page 2 sends it with page 2.
						eventMgr.sendEvent(906, EventParams.setEventParams(getBusiId(), 
								(page == 0 ? 1 : page), (listEnded ? 1 : 0),users));
					}else{
						// Any other type, including null, reports success with 900 alone.
						eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
					}
					
				}
			}
			else
			{
				eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), 514,((page == 0) ? 1 : page)));
			}
		}
		else
		{
			// An unacknowledged result sends the inherited errorId, and an acknowledged failure
			// sends the code 514 above; both map page 0 to 1.
			eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), errorId, ((page == 0) ? 1 : page)));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		users = new ArrayList<NoticeInfo>();
		userWorks = new ArrayList<NoticeBody>();
		recommendFilms = new ArrayList<FilmInfo>();
		directorFilms = new ArrayList<FilmInfo>();
		films = new ArrayList<FilmInfo>();
		// Each list is replaced before parsing, so no entries from an earlier parse remain.
		listEnded = data.optBoolean("list_ended", true);

		// The response key here is users, plural, unlike the user array read by the combined
		// search.
		JSONArray userData = data.optJSONArray("users");
		if(null != userData){
			for(int i=0; null!=userData && i < userData.length(); i++){
				
				// Each array entry becomes one NoticeInfo; counts default to 0 when absent, and
				// user_info goes through parseUserInfo.
				JSONObject userObj = userData.optJSONObject(i);
				NoticeInfo user=new NoticeInfo();
				user.userId=userObj.optString("user_id");
				JSONObject userInfoObj = userObj.optJSONObject("user_info");
				user.user=BusiTool.parseUserInfo(userInfoObj);
				user.fansCount=userObj.optInt("fans_count", 0);
				user.followCount=userObj.optInt("follow_count", 0);
				user.userWorkCount=userObj.optInt("userwork_count", 0);
				users.add(user);
			}
		}
	}
}
