/*
 * Fetches one page of recommended articles using the local page cache and reports it as an event.
 * startBusi reads the page number and page size, onPrepare requests that page from handlerMgr
 * along with the cache time, preparePageQuery keys the cache entry by page and size, and parseData
 * rebuilds the article list and end-of-list flag that onComplete sends as event 926, or event 927
 * with an error code on failure.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetArticleInOutlook extends BusinessCacheBase {
	private int page = 1;
	private int limit;
	private List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
	private int listEnded = 0;

	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);
		page = jsonObject.optInt("page", 1); // 获取上次到了第几页了
		// A missing "limit" yields 0, which is passed to the request unchanged.
		limit = jsonObject.optInt("limit");
		BusinessLog.info("23", "page = " + page + ", limit = " + limit);
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getRecommendArticleList(getBusiId(), page, limit, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(926, EventParams.setEventParams(getBusiId(),
						listEnded, getResultState(), articles));
			} else {
				eventMgr.sendEvent(927, EventParams.setEventParams(getBusiId(),
						514));
			}
		} else {
			eventMgr.sendEvent(927,
					EventParams.setEventParams(getBusiId(), errorId));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData curPage) {
		if(page == 1){
			curPage.setFirstPage(true);
		}else{
			curPage.setFirstPage(false);
		}
		// Only page 1 counts as the first page; the cache key joins page and size, so page 2 with
		// limit 20 gives "2_20".
		curPage.setCurPriority(page + "_" + limit);
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {
		
	}

	@Override
	protected void parseData(JSONObject result, boolean isCacheData)
			throws JSONException {
		// The list is replaced rather than appended to, so each parse holds only the latest page;
		// a missing "articles" array leaves it empty, and listEnded becomes 1 only when
		// "list_ended" is true.
		articles = new ArrayList<ArticleInfo>();
		listEnded = result.optBoolean("list_ended") ? 1
				: 0;
		JSONArray articlesArray = result.optJSONArray("articles");
		
		BusinessLog.debug("23", "isListEnd = " + listEnded + ", articles.length() = " + (articlesArray != null ? articlesArray.length() : 0));
		for (int i = 0; articlesArray != null && i < articlesArray.length(); i++) {
			JSONObject articleJson = articlesArray.getJSONObject(i);
			ArticleInfo userVideoInfo = BusiTool.parseArticle(articleJson);
			articles.add(userVideoInfo);
		}
	}
}
