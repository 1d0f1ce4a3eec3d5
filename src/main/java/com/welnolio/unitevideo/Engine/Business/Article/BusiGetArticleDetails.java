/*
 * Loads one article's details by id through the cached business base and reports it as an event.
 * startBusi reads the id, onPrepare asks handlerMgr for that article, parseData builds it with
 * BusiTool.parseArticle for both cached and network data, and onComplete sends event 136 with the
 * article or event 137 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetArticleDetails extends BusinessCacheBase {
	private String articleId;
	private ArticleInfo article;
	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);
		
		try {
			articleId = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getArticleInfo(getBusiId(), articleId);
	}


	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(136, EventParams
						.setEventParams(getBusiId(), 0, 0,
								article));
			} else {
				
				// Invalid parameters and a missing object get distinct codes; every other reason
				// is reported as 514.
				if(reason.equals("ERR_INVALID_PARAMS")){
					eventMgr.sendEvent(137,
							EventParams.setEventParams(getBusiId(), 515));
				} else if (reason.equals("ERR_OBJECT_NOT_FOUND")){
					eventMgr.sendEvent(137,
							EventParams.setEventParams(getBusiId(), 572));
				}
				else {
					eventMgr.sendEvent(137,
							EventParams.setEventParams(getBusiId(), 514));
				}
			}
		} else {
			eventMgr.sendEvent(137, EventParams.setEventParams(getBusiId(),
					errorId));
		}
	}
	@Override
	protected void preparePageQuery(PageCacheData curPage) {
		// The article id is the cache key; subType also takes it as an integer when it parses, so
		// an id of "42" sets subType to 42, while a non-numeric id leaves subType as it was.
		curPage.setCurPriority(articleId);
		try{
			curPage.subType = Integer.parseInt(articleId);
		}catch (NumberFormatException e){
			
		}
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {
		if (getCacheState() == 0) {
		}
	}

	@Override
	protected void parseData(JSONObject result, boolean isCacheData)
			throws JSONException {
		article = BusiTool.parseArticle(result);
	}
	
}
