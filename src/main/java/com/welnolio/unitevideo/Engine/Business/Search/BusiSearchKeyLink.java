/*
 * Looks up keyword suggestions for a typed key. onPrepare sends the key stored by startBusi to
 * lookupSuggest, and parseData collects the keywords array as strings. onComplete reports them as
 * event 914 with page and flag both 0, or a failure as event 915.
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
 * 关于“匹配搜索关键字”内容的搜索
 */
public class BusiSearchKeyLink extends BusinessNetBase {

	private static final String TAG = "BusiSearchKeyLink";

	private String key;
	private List<String> keywords;
	@Override
	public boolean startBusi(JSONObject param) {
		super.startBusi(param);
		// A missing key becomes an empty string, which is still sent to lookupSuggest.
		key = param.optString("key", "");
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.lookupSuggest(getBusiId(), key);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if(ackOk)
		{
			if(resultOk)
			{
				eventMgr.sendEvent(914, EventParams.setEventParams(getBusiId(),0, 0, 
						keywords));
			}
			else
			{
				// 514 is sent for an acknowledged but failed result, and errorId when the request
				// was not acknowledged.
				eventMgr.sendEvent(915, EventParams.setEventParams(getBusiId(), 514));
			}
		}
		else
		{
			eventMgr.sendEvent(915, EventParams.setEventParams(getBusiId(), errorId));
		}
		
	}
	
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		keywords = new ArrayList<String>();
		JSONArray keywordArray = data.optJSONArray("keywords");
		if(null!=keywordArray){
			for(int i=0; null!=keywordArray && i < keywordArray.length(); i++){
				// Suggestions keep response order; nothing is filtered or deduplicated.
				String keyword = keywordArray.optString(i);
				keywords.add(keyword);
			}
		}
	}
}
