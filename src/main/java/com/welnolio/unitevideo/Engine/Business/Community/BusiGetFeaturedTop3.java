/*
 * Fetches the featured top entries in one request with no paging, and reports them with event
 * 2771, or 2772 with a failure code. parseData turns each recommends entry into a ResourceItem
 * whose base data depends on its type, like the paged featured list but with fewer types. Both
 * cache hooks are empty, so no cache key is set and applied cache data sends no event; results
 * only leave through onComplete.
 */
package com.welnolio.unitevideo.Engine.Business.Community;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetFeaturedTop3 extends BusinessCacheBase {

    private String version;

    /**
     * items is replaced on each parse that gets past recommends and is what every completion event
     * carries.
     */
    private List<BaseData> items = new ArrayList<BaseData>();


    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        // startBusi reads only version, with optString, and never fails.
        version = busiData.optString("version");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFeaturedTop3(getBusiId(), "");
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                // Success carries 0 in both state slots; both failure events also carry the
                // current items list, which may hold an earlier parse.
                eventMgr.sendEvent(2771, EventParams
                        .setEventParams(getBusiId(), 0, 0, items));
            } else {
                eventMgr.sendEvent(2772, EventParams
                        .setEventParams(getBusiId(), 514, 0, items));
            }
        } else {
            eventMgr.sendEvent(2772, EventParams
                    .setEventParams(getBusiId(), errorId, 0, items));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {

    }

    @Override
    protected void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws
            JSONException {
        LogUtil.verbose("", data + "");

        // recommends is required: a missing array throws before items is replaced, so items keeps
        // its earlier contents.
        JSONArray objs = data.getJSONArray("recommends");
        items = new ArrayList<BaseData>();
        for (int i = 0; i < objs.length(); i++) {
            JSONObject item = objs.getJSONObject(i);
            //单个item
            ResourceItem communityBaseData = new ResourceItem();
            communityBaseData.setType(item.optInt("type", -1));
            communityBaseData.setPriority(item.optString("priority"));
            communityBaseData.setResId(item.optString("res_id"));
            JSONObject res_info = item.optJSONObject("res_info");
            // Entries without res_info are skipped.
            if (res_info == null) {
                continue;
            }
            // Handles types 1, 3, 11, 4 and 5 as an article, a film with comments, a short comment
            // detail, a film card and a user video.
            switch (communityBaseData.getType()) {
                case 1:
                    communityBaseData.setBaseData(BusiTool.parseArticle(res_info));
                    break;
                case 3:
                    JSONArray comments_infos = null;
                    // comments, when present, must be an array or the whole parse fails.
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
                    if (null != filmArray) {
                        for (int filmIndex = 0; filmIndex < filmArray.length(); filmIndex++) {
                            JSONObject filmJsobj = filmArray.getJSONObject(filmIndex);
                            FilmInfo filmInfo = BusiTool.parseFilm(filmJsobj);
                            filmInfos.add(filmInfo);
                        }
                    }
                    // filmInfos is always replaced here, with an empty list when film_infos is
                    // absent.
                    filmCardInfo.filmInfos = filmInfos;
                    communityBaseData.setBaseData(filmCardInfo);
                    break;
                case 5:
                    communityBaseData.setBaseData(BusiTool.parseUserVideoFull(res_info));
                    break;
                default:
                    // Any other type, including -1 from a missing type, is skipped, so only the
                    // handled types reach items.
                    continue;
            }

            items.add(communityBaseData);
            // Logs each added item under a fixed tag with the running list size.
            BusinessLog.info("CommunityActivitiesFragment", "communityBaseData.getType() = "
                    + communityBaseData.getType() + "  list.size() = " + items.size());

        }
    }


}
