/*
 * Fetches the detail of one special column, reports it as an event and records counts for its
 * items. startBusi looks up the resource-state store and reads pre_id. onPrepare asks handlerMgr
 * for that column's detail, and parseData keeps the parsed CollectionDetail. onComplete sends 2813
 * with the detail or 2814 with an error code. onRefresh walks the detail's resource list and
 * writes each recognised item's like and comment counts into the store.
 */
package com.welnolio.unitevideo.Engine.Business.SpecialColumn;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.collection.CollectionDetail;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetSpecialColumnContent extends BusinessNetBase {
    private String preId;
    private CollectionDetail contentResult = null;
    protected LocalStore resStateManager;


    @Override
    public boolean startBusi(JSONObject object) {
        super.startBusi(object);
        // Fetched once per run so onRefresh can write counts without another lookup.
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        // optString without a default yields an empty string when pre_id is absent, so the request
        // is still sent.
        preId = object.optString("pre_id");
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getSpcolumnDetail(getBusiId(), preId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (resultOk) {
                //处理成功
                eventMgr.sendEvent(2813,
                        EventParams.setEventParams(getBusiId(), 0, 0, contentResult));
            } else {
                // 514 is reported when the server acknowledged but the result was not OK; the
                // unacknowledged branch below uses errorId instead.
                eventMgr.sendEvent(2814,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            //处理失败
            eventMgr.sendEvent(2814,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException {
        contentResult = BusiTool.parseColumnDetail(result);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // contentResult stays null unless parseData ran, so nothing is recorded for a failed or
        // unparsed response.
        if(null!=contentResult){
            List<BaseData> detailList = contentResult.getBlockInfo().getResInfos();
            if (null!=detailList&&detailList.size()>0){
                // Items that are none of the three handled types are skipped without a count being
                // written.
                for (BaseData data: detailList){
                    if(data instanceof ArticleInfo){
                        ArticleInfo articleInfo = (ArticleInfo)data;
                        // Each entry is keyed by a type number plus the resource id as a string: 1
                        // for ArticleInfo, 4 for RecommendFilmList and 5 for PublishBundle. The
                        // like count goes through putInt and the comment count through saveInt.
                        resStateManager.putInt(1, "" + articleInfo.res_id, articleInfo.likeCount);
                        resStateManager.saveInt(1, "" + articleInfo.res_id, articleInfo.commentCount);
                    }else if(data instanceof RecommendFilmList){
                        // RecommendFilmList and PublishBundle name their ids resId and id, unlike
                        // ArticleInfo's res_id, so each branch reads a different field.
                        RecommendFilmList filmCardInfo = (RecommendFilmList)data;
                        resStateManager.putInt(4, "" + filmCardInfo.resId, filmCardInfo.likeCount);
                        resStateManager.saveInt(4, "" + filmCardInfo.resId, filmCardInfo.commentCount);
                    }else if(data instanceof PublishBundle){
                        PublishBundle userVideoInfo = (PublishBundle)data;
                        resStateManager.putInt(5, "" + userVideoInfo.id, userVideoInfo.likeCount);
                        resStateManager.saveInt(5, "" + userVideoInfo.id, userVideoInfo.commentCount);
                    }
                }
            }

        }
    }
}
