/*
 * Runs one paged search for films by a director keyword, passing the key, source and page that
 * startBusi stores to the request in onPrepare. parseData rebuilds films and the end flag from the
 * response. onComplete reports them with the page as event 910, or a failure as event 911 carrying
 * either the inherited errorId or the fixed code 514.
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
 * 关于“导演”内容的搜索
 */
public class BusiSearchDirector extends BusinessNetBase {

	private static final String TAG = "BusiSearchDirector";

	private String key;
	private String from;
	private int page;
	private List<FilmInfo> films;
	/**
	 * Starts true, but parseData overwrites it, and a missing search_ended gives false.
	 */
	private boolean searchEnded = true;
	
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		key = param.optString("key", "");
		from = param.optString("from", null);
		// Page defaults to 1 here, where the actor and filmmaker searches default to 0.
		page = param.optInt("page", 1);
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.searchFilmByDirector(getBusiId(), key, from,page);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(910, EventParams.setEventParams(getBusiId(), page, 
						(searchEnded ? 1 : 0),films));
			}
			else
			{
				eventMgr.sendEvent(911, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(911, EventParams.setEventParams(getBusiId(), errorId));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		films = new ArrayList<FilmInfo>();
		searchEnded = data.optBoolean("search_ended");
		JSONArray searchFilms = data.optJSONArray("films");
		if(null!=searchFilms){
			// Entries for which parseFilm returns null are dropped, so films can be shorter than
			// the array.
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
