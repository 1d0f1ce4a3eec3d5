/*
 * Pages through the listing from handlerMgr.listSelfArticles, keyed by a priority cursor, using
 * the local page cache, and reports each page as an event. startBusi reads the cursor and page
 * size (default 10), onPrepare requests them along with the cache time, parseData rebuilds the
 * list and end-of-list flag, and onComplete sends event 802 with them or event 803 with an error
 * code.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetMeArticleList extends BusinessCacheBase {
	private int limit = 10;
	private String priority = "";
	private List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
	private int listEnded = 0;
	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);
		priority  = jsonObject.optString("priority", "");
		limit = jsonObject.optInt("limit", 10);
		return true;
	}
	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.listSelfArticles(getBusiId(), priority , limit, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(802, EventParams.setEventParams(getBusiId(),
						listEnded, getResultState(), articles));
			} else {
				eventMgr.sendEvent(803, EventParams.setEventParams(getBusiId(),
						514));
			}
		} else {
			eventMgr.sendEvent(803,
					EventParams.setEventParams(getBusiId(), errorId));
		}

	}
	
	@Override
	protected void preparePageQuery(PageCacheData curPage) {
		// An empty cursor marks the first page; the cache key joins cursor and size, so cursor ""
		// with limit 10 gives "_10" and cursor "88" gives "88_10".
		if(!"".equals(priority)){
			curPage.setFirstPage(false);
		}else{
			curPage.setFirstPage(true);
		}
		curPage.setCurPriority(priority + "_" + limit);
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {
	}

	@Override
	protected void parseData(JSONObject result, boolean isCacheData)
			throws JSONException {
		// Each parse replaces the list; a missing "articles" array leaves it empty, and listEnded
		// is 1 only when "list_ended" is true.
		articles = new ArrayList<ArticleInfo>();
		listEnded = result.optBoolean("list_ended") ? 1
				: 0;
		JSONArray articlesArray = result.optJSONArray("articles");
		for (int i = 0; articlesArray != null && i < articlesArray.length(); i++) {
			JSONObject articleJson = articlesArray.getJSONObject(i);
			ArticleInfo userVideoInfo = BusiTool.parseArticle(articleJson);
			articles.add(userVideoInfo);
		}
	}
	private void deliverCachedResult() {
		if (getCacheState() == 0) {
			eventMgr.sendEvent(802, EventParams.setEventParams(getBusiId(),
					listEnded, getCacheState(), articles));
		}
	}
}
