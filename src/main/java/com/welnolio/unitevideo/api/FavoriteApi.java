/*
 * Sends favorite and watch-history requests to the FavoriteApi path through BaseApi.post, each
 * returning 2048 once sent. List arguments are turned into JSON array text before they become form
 * fields.
 */
package com.welnolio.unitevideo.api;

import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import java.util.List;

/**
 * FavoriteApi module: each method is one request to the server path "FavoriteApi/<method>" (see BaseApi).
 */
public class FavoriteApi extends BaseApi {
    public int addFavorite(int busiId, int type, String res_id) {
        return post(busiId, "addFavorite", "type", type, "res_id", res_id);
    }

    public int deleteFavorite(int busiId, int type, String res_id) {
        return post(busiId, "deleteFavorite", "type", type, "res_id", res_id);
    }

    public int deleteFavorites(int busiId, String typeDatas) {
        return post(busiId, "deleteFavorites", "typeDatas", typeDatas);
    }

    public int getFavoriteList(int busiId, int type, int page, int page_size) {
        return post(busiId, "getFavoriteList", "type", type, "page", page, "page_size", page_size);
    }

    public int getFavoriteCount(int busiId, int type, String res_id) {
        return post(busiId, "getFavoriteCount", "type", type, "res_id", res_id);
    }

    public int checkFavoriteStatus(int busiId, int type, List<String> res_ids) {
        // res_ids becomes a JSONArray, so the field reads e.g. ["12","34"]; an empty list sends []
        // and a null list drops the field.
        return post(busiId, "checkFavoriteStatus", "type", type, "res_ids", res_ids);
    }

    public int getWatchHistory(int busiId, int page) {
        return post(busiId, "getWatchHistory", "page", page);
    }

    public int deleteWatchHistory(int busiId, List<Integer> view_ids) {
        return post(busiId, "deleteWatchHistory", "view_ids", view_ids);
    }

    public int addWatchHistory(int busiId, List<PlayRecentlyInfo> playRecentlyInfoList) {
        // Each PlayRecentlyInfo becomes a JSON object of its non-static fields, inherited ones
        // included, and a subclass field wins over a superclass field of the same name; the list
        // goes as a JSON array of these objects.
        return post(busiId, "addWatchHistory", "playRecentlyInfoList", playRecentlyInfoList);
    }

    public int getWatchDuration(int busiId) {
        // Sends no form fields, only the path and headers.
        return post(busiId, "getWatchDuration");
    }

    public int addWatchDuration(int busiId, int time) {
        return post(busiId, "addWatchDuration", "time", time);
    }
}
