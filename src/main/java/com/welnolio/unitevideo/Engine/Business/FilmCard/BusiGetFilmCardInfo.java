/*
 * Loads the detail of one film card. startBusi reads the card id, and onPrepare calls
 * handlerMgr.getFilmListDetail. parseData builds a FilmCardDetail from "film_list_detail",
 * including the publisher's user info. onComplete posts 182 with the detail or 183 with an error
 * code.
 */
package com.welnolio.unitevideo.Engine.Business.FilmCard;

import com.welnolio.unitevideo.Data.filmcard.FilmCardDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取片单详情
 */
public class BusiGetFilmCardInfo extends BusinessNetBase {
    private int         filmCardId;
    /**
     * Null until parseData runs, which assigns a new object at the start of each parse.
     */
    private FilmCardDetail cardDetail;

    public BusiGetFilmCardInfo(){
        cardDetail = null;
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        boolean result = true;
        super.startBusi(busiData);
        try {
            // The id key is "get_film_card_id". Without it, startBusi returns false.
            filmCardId = busiData.getInt("get_film_card_id");
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    protected void parseData(JSONObject jsobj) throws JSONException {
        cardDetail = new FilmCardDetail();
        // "film_list_detail" and its "film_list_id" are required and throw when missing. Every
        // other field falls back to "" or 0.
        JSONObject jsDetail = jsobj.getJSONObject("film_list_detail");
        cardDetail.filmListId = jsDetail.getInt("film_list_id");
        cardDetail.name = jsDetail.optString("name");
        cardDetail.desc = jsDetail.optString("desc");
        cardDetail.surface = jsDetail.optString("surface");
        cardDetail.filmCount = jsDetail.optInt("film_cnt");
        cardDetail.likeCount = jsDetail.optInt("like_cnt");
        cardDetail.shareCount = jsDetail.optInt("share_cnt");
        cardDetail.commentCount = jsDetail.optInt("comment_cnt");
        cardDetail.favoriteCount = jsDetail.optInt("favorite_cnt");
        cardDetail.shareUrl = jsDetail.optString("share_url");
        cardDetail.isIndex = jsDetail.optInt("is_index", 0);

        JSONObject jsPublisher = jsDetail.optJSONObject("user_info");
        // user_info is optional, so parseUserInfo can receive null here.
        cardDetail.userInfo = BusiTool.parseUserInfo(jsPublisher);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmListDetail(getBusiId(), filmCardId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (resultOk) {
                eventMgr.sendEvent(182, EventParams.setEventParams(getBusiId(), 0,0,cardDetail));
            } else {
                // "ERR_OBJECT_NOT_FOUND" maps to 592; any other reason maps to 514.
                if(reason.equals("ERR_OBJECT_NOT_FOUND")){
                    eventMgr.sendEvent(183, EventParams.setEventParams(getBusiId(), 592));
                }else {
                    eventMgr.sendEvent(183, EventParams.setEventParams(getBusiId(), 514));
                }
            }
        }
        else
        {
            eventMgr.sendEvent(183, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && !resultOk) {}
    }
}
