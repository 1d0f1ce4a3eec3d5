/*
 * Fetches one page of the featured recommendation feed, turns each entry into a ResourceItem whose
 * base data depends on its type, and reports the list with event 2773, or 2774 with a failure
 * code. startBusi stores paging and refresh state, onPrepare sends the request with the cache time
 * as a string, parseData rebuilds items and endState, and onComplete sends them. The page number
 * is the cache key, and applyPageData re-sends the current list only when refresh_state is 0.
 */
package com.welnolio.unitevideo.Engine.Business.Community;

import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFeaturedContentList extends BusinessCacheBase {

    private String version;

    private int page;


    private int pageSize;

    private List<ResourceItem> items = new ArrayList<ResourceItem>();

    /**
     * startBusi reads refresh_state with optInt, so a missing key gives 0 rather than this initial
     * 1, and applied cache data is then reported.
     */
    private int refreshState2 = 1;

    private int endState = 1;//[1-到底 0-没有]


    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        version = busiData.optString("version");
        page = busiData.optInt("page");
        pageSize = busiData.optInt("page_size");
        // Every key is optional, so startBusi always returns true; missing page and page_size read
        // as 0.
        refreshState2 = busiData.optInt("refresh_state");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFeaturedList(getBusiId(), "" + getCacheTime(), page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(2773, EventParams
                        .setEventParams(getBusiId(), endState, 0, items));
            } else {
                eventMgr.sendEvent(2774, EventParams
                        .setEventParams(getBusiId(), 514, 0, items));
            }
        } else {
            eventMgr.sendEvent(2774, EventParams
                    .setEventParams(getBusiId(), errorId, 0, items));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        // Page 0 or 1 counts as the first page; the key is just the page number, so page 2 gives
        // "2".
        if (page == 1 || page == 0) {
            param.setFirstPage(true);
        } else {
            param.setFirstPage(false);
        }
        param.setCurPriority(page + "");

    }

    @Override
    protected void applyPageData(PageCacheData param) {
        if (refreshState2 == 0) {
            eventMgr.sendEvent(2773, EventParams
                    .setEventParams(getBusiId(), endState, 0, items));
        }
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws
            JSONException {
        LogUtil.verbose("", data + "");

        // recommends is required: getJSONArray throws when it is absent, before endState and items
        // change.
        JSONArray objs = data.getJSONArray("recommends");
        /**
         * 列表状态
         * 1-到底
         * 0-还有
         */
        endState = data.optBoolean("list_ended", true) ? 1 : 0;

        items = new ArrayList<ResourceItem>();
        for (int i = 0; i < objs.length(); i++) {
            JSONObject item = objs.getJSONObject(i);
            //单个item
            ResourceItem communityBaseData = new ResourceItem();
            communityBaseData.setType(item.optInt("type", -1));
            communityBaseData.setPriority(item.optString("priority"));
            communityBaseData.setResId(item.optString("res_id"));
            JSONObject res_info = item.optJSONObject("res_info");
            // Entries without res_info are dropped entirely, so the list can be shorter than
            // recommends.
            if (res_info == null) {
                continue;
            }
            // Types 1, 3, 11, 4, 5 and 18 map to an article, a film with its comments, a short
            // comment detail, a film card with its films, a user video and an ad, each parsed
            // mainly from res_info.
            switch (communityBaseData.getType()) {
                case 1:
                    communityBaseData.setBaseData(BusiTool.parseArticle(res_info));
                    break;
                case 3:
                    JSONArray comments_infos = null;
                    // comments is optional, but when present it must be an array or getJSONArray
                    // throws and the whole parse fails.
                    if (item.has("comments")) {
                        comments_infos = item.getJSONArray("comments");
                    }
                    FilmBundle fcInfo = new FilmBundle();
                    fcInfo.filmInfo = BusiTool.parseFilm(res_info);
                    if (comments_infos != null) {
                        List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                        for (int commentIndex = 0; commentIndex < comments_infos.length(); commentIndex++) {
                            CommentInfo commentInfo = BusiTool.parseComment(comments_infos
                                            .getJSONObject(commentIndex),
                                    false);
                            commentInfos.add(commentInfo);
                        }
                        fcInfo.guests = commentInfos;
                    }
                    communityBaseData.setBaseData(fcInfo);
                    break;
                case 11:

                    ShortCommentDetail shortCommentDetail = BusiTool.parseShortCommentDetail
                            (res_info);
                    communityBaseData.setBaseData(shortCommentDetail);

                    break;
                case 4:
                    RecommendFilmList filmCardInfo = BusiTool.parseFilmCard(res_info);
                    List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
                    JSONArray filmArray = item.optJSONArray("film_infos");
                    // Without film_infos, filmInfos on the card is left as parseFilmCard set it.
                    if (null != filmArray) {
                        for (int filmIndex = 0; filmIndex < filmArray.length(); filmIndex++) {
                            JSONObject filmJsobj = filmArray.getJSONObject(filmIndex);
                            FilmInfo filmInfo = BusiTool.parseFilm(filmJsobj);
                            filmInfos.add(filmInfo);
                        }
                        filmCardInfo.filmInfos = filmInfos;
                    }
                    communityBaseData.setBaseData(filmCardInfo);
                    break;
                case 5:
                    communityBaseData.setBaseData(BusiTool.parseUserVideoFull(res_info));
                    break;

                case 18:
                    AdsInfo adsListInfo = BusiTool.parseAds(res_info);
                    communityBaseData.setBaseData(adsListInfo);
                    break;
                default:
                    // unknown types carry an empty item of type -1
                    ResourceItem placeholderItem = new ResourceItem();
                    placeholderItem.setType(-1);
                    // The outer item keeps the type from the response; only its base data is the
                    // placeholder, and it is still added to the list.
                    communityBaseData.setBaseData(placeholderItem);
                    break;
            }

            items.add(communityBaseData);
            // Logs under a fixed tag after each item is added, with the running list size.
            Log.i("CommunityActivitiesFragment", "communityBaseData.getType() = "
                    + communityBaseData.getType() + "  list.size() = " + items.size());
        }
    }


}
