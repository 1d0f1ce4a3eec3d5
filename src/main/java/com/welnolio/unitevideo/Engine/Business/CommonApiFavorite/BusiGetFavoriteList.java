/*
 * Fetches one page of the user's favorites of a given type and reports them as a LinkInfo list.
 * startBusi requires type, while page and page_size default to 0 when missing. parseData maps each
 * favorite into a LinkInfo and attaches resource details parsed by BusiTool according to the type.
 * onComplete sends 264 with the page, an end flag and the list, or 265 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import com.welnolio.unitevideo.Data.resstate.LinkInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户收藏列表
 */

public class BusiGetFavoriteList extends BusinessNetBase {
    private int type;
    private int page;
    private int pageSize;
    /**
     * Defaults to true, and parseData also falls back to true when "list_ended" is absent.
     */
    private boolean listEnded = true;

    private ArrayList<LinkInfo> favorites;

    @Override
    public boolean startBusi(JSONObject paramJsonObj) {
        boolean ret = true;

        super.startBusi(paramJsonObj);

        try {
            // Only type uses getInt, so only a missing type makes startBusi return false.
            type = paramJsonObj.getInt("type");
            page = paramJsonObj.optInt("page");
            pageSize = paramJsonObj.optInt("page_size");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        handlerMgr.getFavoriteList(getBusiId(), type, page, pageSize);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(264,
                        EventParams.setEventParams(getBusiId(), page, listEnded ? 1 : 0, favorites));
            } else {
                eventMgr.sendEvent(265,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(265,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    protected void parseData(JSONObject dataObj) throws JSONException {
        favorites = new ArrayList<>();

        LinkInfo favoriteInfo;
        JSONArray arrFavorite;
        JSONObject favorite;
        JSONObject resInfo;

        listEnded = dataObj.optBoolean("list_ended", true);

        arrFavorite = dataObj.optJSONArray("favorites");

        // The null check sits in the loop condition, so a missing "favorites" array gives an empty
        // list.
        for (int i = 0; null != arrFavorite && i < arrFavorite.length(); i++) {
            favorite = arrFavorite.optJSONObject(i);

            favoriteInfo = new LinkInfo();
            // LinkInfo fields are reused here. title holds the favorite's id, url the user_id,
            // imageUrl the res_id, and count the create_time.
            favoriteInfo.title = favorite.optString("id");
            favoriteInfo.url = favorite.optString("user_id");
            favoriteInfo.imageUrl = favorite.optString("res_id");
            favoriteInfo.count = favorite.optInt("create_time");

            favoriteInfo.type = type;

            resInfo = favorite.optJSONObject("res_info");
            // Entries without res_info are dropped. Type 1 uses parseArticle and type 3 uses
            // parseFilm, and a null result skips the entry. Other types are kept with no extra.
            if (null != resInfo) {
                if (type == 1) {
                    favoriteInfo.extra = BusiTool.parseArticle(resInfo);
                    if (null == favoriteInfo.extra) {
                        continue;
                    }
                } else if (type == 3) {
                    favoriteInfo.extra = BusiTool.parseFilm(resInfo);
                    if (null == favoriteInfo.extra) {
                        continue;
                    }
                }

                favorites.add(favoriteInfo);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && !resultOk) {
        }
    }
}
