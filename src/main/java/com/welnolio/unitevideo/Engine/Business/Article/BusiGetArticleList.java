/*
 * Requests a batch of articles from the network for a channel and uid, starting from an optional
 * offset, and reports the list as an event. startBusi reads and validates the parameters,
 * onPrepare converts offset and uid to integers for handlerMgr, parseData collects the parsed
 * articles, and onComplete sends event 123 with the list or event 124 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Article;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetArticleList extends BusinessNetBase {
	private int limit;
	private String offset;
	private int channel;
	private String uid;
	private List<ArticleInfo> articles;
	private final String actionName = "BUSI_GET_ARTICLE_LIST" ;
	
	public BusiGetArticleList() {
		super();
		
	}
	
	@Override
	public boolean startBusi(JSONObject jsonObject) {
		super.startBusi(jsonObject);
		limit = jsonObject.optInt("limit");
		offset = jsonObject.optString("offset");
		channel = jsonObject.optInt("channel");
		uid = jsonObject.optString("uid", "0");
		
		// uid defaults to "0" when absent; a present but empty or non-numeric uid makes startBusi
		// fail, and onPrepare relies on this check when it parses uid.
		if(null == uid || uid.isEmpty() || !StringUtils.isNumeric(uid))
			return false;

		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		int id = -1;
		// An empty or non-numeric offset becomes -1, so "abc" or "" sends -1 while "30" sends 30.
		if(null != offset && !offset.isEmpty() && StringUtils.isNumeric(offset)){
			id = Integer.valueOf(offset);
		}
		handlerMgr.getArticleList(getBusiId(), limit, id, channel, Integer.parseInt(uid));
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (resultOk)
				eventMgr.sendEvent(123, EventParams
						.setEventParams(getBusiId(), 0, 0, articles));
			else
				eventMgr.sendEvent(124,
						EventParams.setEventParams(getBusiId(), 514));
		} else {
			eventMgr.sendEvent(124, EventParams.setEventParams(getBusiId(),
					errorId));
		}
	}

	@Override
	protected void parseData(JSONObject result) throws JSONException {
		articles = new ArrayList<ArticleInfo>();

		// getJSONArray throws when "articles" is missing, failing the parse; entries that BusiTool
		// returns as null are dropped.
		JSONArray arrArticles = result.getJSONArray("articles");

		for (int i = 0; i < arrArticles.length(); i++) {
			JSONObject jsonObj = (JSONObject) arrArticles.get(i);

			ArticleInfo articleInfo = BusiTool.parseArticle(jsonObj);
			if (articleInfo != null)
				articles.add(articleInfo);
		}
	}
}
