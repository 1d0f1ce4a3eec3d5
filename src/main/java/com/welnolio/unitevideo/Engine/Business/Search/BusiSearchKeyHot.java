/*
 * Fetches the hot search keyword list. startBusi takes no parameters and onPrepare issues the
 * request. parseData copies topword_list into hotWords, and onComplete sends the list as event 916
 * with page and flag both 0, or a failure as event 917.
 */
package com.welnolio.unitevideo.Engine.Business.Search;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于“热门搜索关键字”内容的搜索
 */
public class BusiSearchKeyHot extends BusinessNetBase {

	private static final String TAG = "BusiSearchKeyHot";

	private List<String> hotWords;
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getHotSearchWords(getBusiId());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(916, EventParams.setEventParams(getBusiId(),0, 0, 
						hotWords));
			}
			else
			{
				// An acknowledged but failed result sends code 514; an unacknowledged one sends
				// the inherited errorId.
				eventMgr.sendEvent(917, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(917, EventParams.setEventParams(getBusiId(), errorId));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		hotWords = new ArrayList<String>();
		JSONArray hotWordArray = data.optJSONArray("topword_list");
		if(null!=hotWordArray){
			for(int i=0; null!=hotWordArray && i < hotWordArray.length(); i++){
				// Every entry is kept as its string form, in response order, without filtering or
				// removing duplicates.
				String hotWord = hotWordArray.optString(i);
				hotWords.add(hotWord);
			}
		}
	}
}
