/*
 * Runs one paged search for filmmakers by keyword. startBusi stores key and page, and onPrepare
 * sends them to searchFilmmakers. parseData builds FilmWorkerDetail entries and the end flag, and
 * onComplete reports the list with the page as event 918, or a failure as event 919.
 */
package com.welnolio.unitevideo.Engine.Business.Search;

import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于“影人”内容的搜索
 */
public class BusiSearchWorker extends BusinessNetBase {

	private static final String TAG = "BusiSearchActor";

	private String key;
	private int page;
	private List<FilmWorkerDetail> filmmakers;
	private boolean searchEnded;
	
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		key = param.optString("key", "");
		// Page defaults to 0 and is echoed unchanged in the success event, with no mapping of 0 to
		// 1.
		page = param.optInt("page", 0);
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.searchFilmmakers(getBusiId(), key, page);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(918, EventParams.setEventParams(getBusiId(), page, 
						(searchEnded ? 1 : 0),filmmakers));
			}
			else
			{
				// 514 is the fixed code for an acknowledged but failed result; an unacknowledged
				// one carries errorId.
				eventMgr.sendEvent(919, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(919, EventParams.setEventParams(getBusiId(), errorId));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		filmmakers = new ArrayList<FilmWorkerDetail>();
		searchEnded = data.optBoolean("search_ended");
		JSONArray searchFilmmakers = data.optJSONArray("filmmakers");
		if(null!=searchFilmmakers){
			for(int i=0; null!=searchFilmmakers && i < searchFilmmakers.length(); i++){
				JSONObject filmmakerObj = searchFilmmakers.optJSONObject(i);
				// Entries for which parseFilmWorkerContent returns null are dropped, so the list
				// may be shorter than the array.
				FilmWorkerDetail filmmaker = BusiTool.parseFilmWorkerContent(filmmakerObj);
				if(null != filmmaker){
					filmmakers.add(filmmaker);
				}
			}
		}
	}
}
