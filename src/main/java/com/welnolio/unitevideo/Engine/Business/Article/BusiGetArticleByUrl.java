/*
 * Crawls an article from a URL given in the start parameters and reports the outcome as an event.
 * startBusi reads the URL, onPrepare hands it to handlerMgr under this business id, parseData
 * fills an ArticleInfo with only title and content from the reply, and onComplete sends event 125
 * with that article or event 126 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetArticleByUrl extends BusinessNetBase {
	private String url;
	private ArticleInfo article;
	
	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);
		
		try {
			// getString throws when "url" is absent, so startBusi reports failure instead of
			// keeping a null URL.
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.crawlArticle(getBusiId(), url);
	}
	

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk)
				eventMgr.sendEvent(125, EventParams
						.setEventParams(getBusiId(), 0, 0, article));
			else{
				// Two server reasons map to their own codes; any other reason falls back to 514.
				if(reason.equals("ERR_CRAWLER_URL_FAILED")){
					eventMgr.sendEvent(126,
					EventParams.setEventParams(getBusiId(), 552));
				}else if(reason.equals("ERR_INVALID_URL_PARAMS")){
					eventMgr.sendEvent(126,
							EventParams.setEventParams(getBusiId(), 515));
				}
				else{
					eventMgr.sendEvent(126,
							EventParams.setEventParams(getBusiId(), 514));
				}
					
			}
		} else {
			eventMgr.sendEvent(126, EventParams.setEventParams(getBusiId(),
					errorId));
		}
	}

	@Override
	protected void parseData(JSONObject result) throws JSONException {
		article = new ArticleInfo();
		article.title = result.optString("title");
		article.content = result.optString("content");
	}
}
