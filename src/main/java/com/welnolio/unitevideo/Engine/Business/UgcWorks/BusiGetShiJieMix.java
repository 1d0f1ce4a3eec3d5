/*
 * Loads a mixed feed of community items that is paged by a priority key string rather than a page
 * number. startBusi requires "priority", and onPrepare sends it with the cache time to
 * handlerMgr.listDiscover. parseData turns the "medias" array into ResourceItems through
 * BusiTool.parseCommunityList and stamps the response's priority onto the last item. onCacheLoaded
 * copies comment and like counts from the cached items into resStateMgr. notifyResult, called from
 * applyPageData and from the failure paths, can deliver the cached list when getCacheState() is 0.
 */
package com.welnolio.unitevideo.Engine.Business.UgcWorks;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetShiJieMix extends BusinessCacheBase {

	private static final String TAG = "BusiGetShiJieMix";
	/**
	 * An empty key marks the first page; the key is sent in the request and also forms the cache
	 * priority.
	 */
	private String priorityKey;
	private int priority;
	private List<ResourceItem> itemList = new ArrayList<ResourceItem>();
	private int listEnded = 0;

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		try {
			priorityKey = busiData.getString("priority");
		} catch (JSONException e) {
			e.printStackTrace();
			// Start is refused when "priority" is missing, so priorityKey is never null once
			// onPrepare runs.
			return false;
		}
		// A non-empty key, meaning a later page, turns version control off; the first page keeps
		// the base class setting.
		if (!priorityKey.isEmpty()) {
			setVersionControl(false);
		}
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.listDiscover(getBusiId(), priorityKey, getCacheTime());
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (ackOk) {
			if (dataOk) {
				eventMgr.sendEvent(850,
						EventParams.setEventParams(getBusiId(), listEnded, getResultState() , itemList));
				Log.d("CommunityActivitiesFragment", "send event   list.size() = " + itemList.size());
			} else {
				eventMgr.sendEvent(851,
						EventParams.setEventParams(getBusiId(), 514));
				// The error event is sent first; notifyResult may then also deliver the current
				// item list when getCacheState() is 0.
				notifyResult();
			}
		} else {
			eventMgr.sendEvent(851, EventParams.setEventParams(getBusiId(), errorId));
			notifyResult();
		}
	}

	@Override
	protected void preparePageQuery(PageCacheData pageCache) {
		if (priorityKey.isEmpty()) {
			pageCache.setFirstPage(true);
		} else {
			pageCache.setFirstPage(false);
		}
		// The suffix is appended without a separator: an empty key gives "0#0", and key "123"
		// gives "1230#0".
		pageCache.setCurPriority(priorityKey + "0#0");
	}

	@Override
	protected void applyPageData(PageCacheData pageCache) {
		// On an initial refresh, the current list is pushed through notifyResult, subject to its
		// getCacheState() check.
		if (isInitialRefresh()){
			notifyResult();
		}
	}

	@Override
	protected void parseData(JSONObject object, boolean isCacheData) throws JSONException {
		JSONArray objs = object.optJSONArray("medias");
		// Here "list_ended" defaults to true, so a response without the flag counts as the last
		// page (1).
		listEnded = object.optBoolean("list_ended", true) ? 1 : 0;
		priority = object.optInt("priority");
		itemList = new ArrayList<ResourceItem>();
		// itemList becomes whatever parseCommunityList returns; setLastItemPriority checks it for
		// null before use.
		itemList = BusiTool.parseCommunityList(objs);
		
		setLastItemPriority();
	}
	
	/**
	 * Writes the response's numeric priority, as a string, onto the last item only; a priority of
	 * 57 becomes "57", and a null or empty list is left alone.
	 */
	private void setLastItemPriority(){
		if (itemList != null && itemList.size() > 0){
			ResourceItem communityBaseData = itemList.get(itemList.size() - 1);
			communityBaseData.setPriority(priority+"");
		}
	}

	private void notifyResult() {
		if (getCacheState() == 0){
			eventMgr.sendEvent(850,
					EventParams.setEventParams(getBusiId(), listEnded, getCacheState(), itemList));
		}
	}

	@Override
	protected void onCacheLoaded()
	{
		super.onCacheLoaded();
		// Sync the comment and like counts of the cached items into the resource state manager
		if (itemList != null){
			for(int i = 0; i < itemList.size(); i++){
				ResourceItem communityBaseData = itemList.get(i);
				// The type code decides which class getBaseData() is cast to. Comment counts go
				// through saveInt and like counts through putInt, both keyed by the same type code
				// and the item id. Type 2 stores only a like count, and items of any other type
				// code are skipped. Film and film-card ids are joined with "" to form the string
				// key.
				switch(communityBaseData.getType()){
					case 1:
						ArticleInfo data = (ArticleInfo) communityBaseData.getBaseData();
						resStateMgr.saveInt(1, data.id, data.commentCount);
						resStateMgr.putInt(1, data.id, data.likeCount);
						break;
					case 2:
						CommentInfo commentInfo = (CommentInfo) communityBaseData.getBaseData();
						resStateMgr.putInt(2, commentInfo.id, commentInfo.likeCount);
						break;
					case 3:
						FilmInfo filmInfo = ((FilmBundle) communityBaseData.getBaseData()).filmInfo;
						resStateMgr.saveInt(3, filmInfo.fid + "", filmInfo.comment_cnt);
						resStateMgr.putInt(3, filmInfo.fid + "", filmInfo.like_cnt);
						break;
					case 4:
						RecommendFilmList filmCardInfo = (RecommendFilmList) communityBaseData.getBaseData();
						resStateMgr.saveInt(4, filmCardInfo.id+"", filmCardInfo.commentCount);
						resStateMgr.putInt(4, filmCardInfo.id+"", filmCardInfo.likeCount);
						break;
					case 5:
						PublishBundle userVideoInfo = (PublishBundle) communityBaseData.getBaseData();
						resStateMgr.saveInt(5, userVideoInfo.id, userVideoInfo.commentCount);
						resStateMgr.putInt(5, userVideoInfo.id, userVideoInfo.likeCount);
						break;
					case 11:
						ShortCommentDetail shortCommentDetail = (ShortCommentDetail) communityBaseData.getBaseData();
						resStateMgr.saveInt(11, shortCommentDetail.id, shortCommentDetail.commentCount);
						resStateMgr.putInt(11, shortCommentDetail.id, shortCommentDetail.likeCount);
						break;
					case 15:
						CuriousnessInfo curiousnessInfo = (CuriousnessInfo) communityBaseData.getBaseData();
						resStateMgr.saveInt(15, curiousnessInfo.id, curiousnessInfo.commentCount);
						resStateMgr.putInt(15, curiousnessInfo.id, curiousnessInfo.likeCount);
						break;
				}
			}
		}
	}

}
