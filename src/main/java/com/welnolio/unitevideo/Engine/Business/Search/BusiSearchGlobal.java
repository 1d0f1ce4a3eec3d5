/*
 * Runs a combined search for a keyword and page, then fans the parsed response out as several
 * events chosen by the type parameter. startBusi stores key, source, page and type, but onPrepare
 * sends only key and page, so type matters only when onComplete picks events. parseData rebuilds
 * the user, user-work, director-film and film lists and the end flags from separate sections of
 * one response. On success, event 900 goes out first with 0, followed by the list events for the
 * chosen type; failures go out as event 901 with a code and the page.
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
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局搜索
 */
public class BusiSearchGlobal extends BusinessNetBase {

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
	 * End flags start false; parseData updates the film, filmmaker and director ones from the
	 * response.
	 */
	private boolean filmSearchEnded = false;
	
	private boolean filmmakerSearchEnded = false;
	//用户作品
	private boolean userWorkSearchEnded = false;
	//用户
	private boolean userSearchEnded = false;
	
	private boolean directorSearchEnded = false;
	/**
	 * Total count of matching filmmakers, while filmmaker holds only the first one returned.
	 */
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
		handlerMgr.searchFilms(getBusiId(), key, page);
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
					// One Bundle holding the keyword under director_name is attached to events
					// 903, 904 and 905 alike.
					Bundle bundle = new Bundle();
					bundle.putString("director_name", key);
					eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
					eventMgr.sendEvent(902, EventParams.setEventParams(getBusiId(),  1, 0, recommendFilms));
					EventParams directorParams = EventParams.setEventParams(getBusiId(),  1, (directorSearchEnded ? 1 : 0), directorFilms);
					directorParams.setData(bundle);
					eventMgr.sendEvent(903, directorParams);
					// Here the third argument carries filmmakerTotal where the list events carry
					// an end flag, and the payload is a single filmmaker.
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
						// Page 0 is reported as 1, so page 0 and page 1 produce the same event
						// page.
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
						eventMgr.sendEvent(906, EventParams.setEventParams(getBusiId(), 
								(page == 0 ? 1 : page), (userSearchEnded ? 1 : 0),users));
					}else{
						// An unknown or null type still reports success through 900 but sends no
						// result list.
						eventMgr.sendEvent(900, EventParams.setEventParams(getBusiId(), 0));
					}
					
				}
			}
			else
			{
				// Failure events also map page 0 to 1; an acknowledged but failed result sends
				// code 514, and an unacknowledged one sends the inherited errorId.
				eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), 514,((page == 0) ? 1 : page)));
			}
		}
		else
		{
			eventMgr.sendEvent(901, EventParams.setEventParams(getBusiId(), errorId, ((page == 0) ? 1 : page)));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		// Each list is replaced before parsing, so no entries from an earlier parse remain.
		users = new ArrayList<NoticeInfo>();
		userWorks = new ArrayList<NoticeBody>();
		recommendFilms = new ArrayList<FilmInfo>();
		directorFilms = new ArrayList<FilmInfo>();
		films = new ArrayList<FilmInfo>();
		filmSearchEnded = data.optBoolean("film_search_ended");
		filmmakerSearchEnded = data.optBoolean("filmmaker_search_ended");
		
		// Users come from the user array; each entry becomes a NoticeInfo with its id, parsed
		// user_info and counts that default to 0.
		JSONArray userData = data.optJSONArray("user");
		if(null != userData){
			for(int i=0; null!=userData && i < userData.length(); i++){
				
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
		//用户作品
		JSONArray userWorkData = data.optJSONArray("userwork");
		if(null != userWorkData){
			for(int i=0; null!=userWorkData && i < userWorkData.length(); i++){

				JSONObject userWorkObj = userWorkData.optJSONObject(i);
				NoticeBody userWork = new NoticeBody();
				// This local type is the work's integer kind and hides the type search field
				// inside the loop.
				int type = userWorkObj.optInt("type", 0);

				JSONObject resourceObj = userWorkObj.optJSONObject("res_info");
				
				// Works without res_info are skipped; for those that have it, a missing res_id
				// makes getString throw JSONException out of parseData.
				if(resourceObj!=null)
				{
					userWork.resId = userWorkObj.getString("res_id");
					userWork.noticeType = type;
				}
				else
					continue;
					
				// 1：文章，4：影片卡片，5：用户视频
				if(type == 1){
					userWork.extra = BusiTool.parseArticle(resourceObj);
					if(null != userWork.extra){
						userWorks.add(userWork);
					}
				}else if(type == 4){
					userWork.extra = BusiTool.parseFilmCard(resourceObj);
					if(null != userWork.extra){
						userWorks.add(userWork);
					}
				}else if(type == 5){
					userWork.extra = BusiTool.parseUserVideoFull(resourceObj);
					if(null != userWork.extra){
						userWorks.add(userWork);
					}
				}else{
					// Other kinds are logged and dropped.
					Log.e(TAG, "Lack - > type");
				}
			}
		}
		//影人
		JSONObject filmmakerData = data.optJSONObject("filmmaker");
		if(null != filmmakerData){
			filmmakerTotal = filmmakerData.optInt("total");
			// Only the first filmmaker is parsed; if the array is missing or empty, filmmaker
			// keeps its earlier value.
			if(null != filmmakerData.optJSONArray("filmmakers") && filmmakerData.optJSONArray("filmmakers").length()>0){
				JSONObject filmmakerObj = (JSONObject) filmmakerData.optJSONArray("filmmakers").get(0);
				filmmaker = BusiTool.parseFilmWorkerContent(filmmakerObj);
			}
		}
		//影片
		JSONObject filmData = data.optJSONObject("film");
		if(null != filmData){
			// The film section holds both the director films and the general film list, each
			// parsed by parseFilm with null results dropped.
			directorSearchEnded = filmData.optBoolean("director_ended");
			JSONArray searchDirectorFilms = filmData.optJSONArray("director");
			for(int i=0; null!=searchDirectorFilms && i < searchDirectorFilms.length(); i++){
				JSONObject filmObj = searchDirectorFilms.optJSONObject(i);
				FilmInfo film = BusiTool.parseFilm(filmObj);
				if(null != film){
					directorFilms.add(film);
				}
			}
			JSONArray searchFilms = filmData.optJSONArray("films");
			for(int i=0; null!=searchFilms && i < searchFilms.length(); i++){
				JSONObject filmObj = searchFilms.optJSONObject(i);
				FilmInfo film = BusiTool.parseFilm(filmObj);
				if(null != film){
					films.add(film);
				}
			}
		}
		
	}
}
