/*
 * Runs one paged search for films linked to a cast keyword. startBusi must run first, because
 * onPrepare sends the key, source and page it stores. parseData rebuilds films and the end flag
 * from the response. onComplete then reports that list with the page echoed back as event 912, or
 * a failure as event 913.
 */
package com.welnolio.unitevideo.Engine.Business.Search;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于“演职团队”内容的搜索
 */
public class BusiSearchActor extends BusinessNetBase {

	private static final String TAG = "BusiSearchActor";

	private String key;
	private String from;
	private int page;
	private List<FilmInfo> films;
	private boolean searchEnded;
	
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		key = param.optString("key", "");
		from = param.optString("from", null);
		// Page defaults to 0 when absent and is echoed unchanged in event 912.
		page = param.optInt("page", 0);
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.searchFilmByActor(getBusiId(), key, from , page);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(912, EventParams.setEventParams(getBusiId(), page, 
						(searchEnded ? 1 : 0),films));
			}
			else
			{
				// An acknowledged but failed result sends the fixed code 514 instead of errorId.
				eventMgr.sendEvent(913, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(913, EventParams.setEventParams(getBusiId(), errorId));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		films = new ArrayList<FilmInfo>();
		// A response without search_ended yields false, so the event's end flag is 0.
		searchEnded = data.optBoolean("search_ended");
		JSONArray searchFilms = data.optJSONArray("films");
		if(null!=searchFilms){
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
