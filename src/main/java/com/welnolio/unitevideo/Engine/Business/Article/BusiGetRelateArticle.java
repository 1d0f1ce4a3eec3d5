/*
 * Fetches articles related to a given film article, page by page, through the cached business
 * base, and reports them as an event. startBusi requires the article id and defaults page to 1 and
 * limit to 3, onPrepare passes these to handlerMgr, preparePageQuery describes the cache entry,
 * parseData rebuilds the list, and onComplete sends event 142 with the articles or event 143 with
 * an error code.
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

public class BusiGetRelateArticle extends BusinessCacheBase {
	private int limit;
	private int page;
	private String filmArticleId;
	private List<ArticleInfo> articles;

	public BusiGetRelateArticle() {
		super();
		// Starting with an empty list keeps articles non-null before any parse.
		articles = new ArrayList<ArticleInfo>();
	}

	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);

		try {
			// A missing "film_article_id" throws before page and limit are read, leaving both at
			// 0. startBusi then returns false.
			filmArticleId = jsonObject.getString("film_article_id");
			page = jsonObject.optInt("page", 1);
			limit = jsonObject.optInt("limit", 3);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getRelationArticleList(getBusiId(), filmArticleId, page, limit);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(142, EventParams
						.setEventParams(getBusiId(), 0, 0, articles));
			} else
				eventMgr.sendEvent(143,
						EventParams.setEventParams(getBusiId(), 514));
		} else {
			eventMgr.sendEvent(143, EventParams.setEventParams(getBusiId(),
					errorId));
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData curPage) {
		// Page 0 is treated like page 1 as the first page.
		if (page == 1 || page == 0) {
			curPage.setFirstPage(true);
		} else {
			curPage.setFirstPage(false);
		}
		try {
			// subType holds the article id as an integer, or -1 when it is not numeric; the cache
			// key joins id, page and limit, so id "55", page 2 and limit 3 give "55_2_3".
			curPage.subType = Integer.valueOf(filmArticleId);
		} catch (NumberFormatException e) {
			curPage.subType = -1;
		}
		curPage.setCurPriority(filmArticleId + "_" + page + "_" + limit);
	}

	@Override
	protected void applyPageData(PageCacheData pageData) {

	}

	@Override
	protected void parseData(JSONObject result, boolean isCacheData)
			throws JSONException {
		JSONArray articlesArray = result.optJSONArray("articles");
		// An empty or missing array returns early, leaving the list empty.
		articles = new ArrayList<ArticleInfo>();
		if (articlesArray == null || articlesArray.length() == 0)
			return;
		for (int i = 0; i < articlesArray.length(); i++) {
			JSONObject articleJson = articlesArray.getJSONObject(i);

			ArticleInfo articleInfo = BusiTool.parseArticle(articleJson);
			articles.add(articleInfo);
		}
	}
}
