/*
 * Remembers what each like, unlike, add-favorite or delete-favorite request was about, so its
 * reply can be matched back to the list item. The two request methods first check login. They then
 * send the request through BusiRequests and store a BusiData record in a static map under the id
 * that request returned. A listener registered with addEventListeners can then call takeBusiData
 * with the event's busiId to fetch that record and drop it. When the user is not logged in,
 * nothing is cached and 0 is returned.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.HashMap;

public class BusiDataCache {
    public static class BusiData {
        public static final int ACTION_LIKE = 1;
        public static final int ACTION_UNLIKE = 2;
        public static final int ACTION_ADD_FAVORITE = 3;
        public static final int ACTION_DELETE_FAVORITE = 4;
        public static final int ACTION_5 = 5;
        public static final int ACTION_6 = 6;

        public BaseData baseData;
        public int type;
        public String id;
        public int action;
        public long pos;
        public Object extra;
    }


    /**
     * Static, so records outlive any one screen; an entry stays until takeBusiData or
     * removeBusiData clears it.
     */
    private static HashMap<Integer, BusiData> cache = new HashMap<>();

    /**
     * A second put under the same id replaces the earlier record.
     */
    public static void putBusiData(int busiId, BusiData busiData) {
        cache.put(busiId, busiData);
    }

    public static BusiData getBusiData(int busiId) {
        BusiData busiData = cache.get(busiId);
        if (busiData == null) {
            busiData = null;
        }

        return busiData;
    }

    public static void removeBusiData(int busiId) {
        cache.remove(busiId);
    }

    /**
     * Looks up the record for param.busiId and removes it, so a second call for the same id
     * returns null.
     */
    public static BusiData takeBusiData(boolean result, EventParams param) {
        BusiData busiData = getBusiData(param.busiId);

        if (busiData == null) {
            busiData = null;
        } else {
            removeBusiData(param.busiId);
        }

        return busiData;
    }

    /**
     * Registers one listener for three event ids; removeEventListeners unregisters the same three,
     * so the two lists must stay in step.
     */
    public static void addEventListeners(EventApi event, EventListener listener) {
        event.registerEvent(3000, listener);
        event.registerEvent(3002, listener);
        event.registerEvent(3001, listener);
    }

    public static void removeEventListeners(EventApi event, EventListener listener) {
        event.unregisterEvent(3000, listener);
        event.unregisterEvent(3002, listener);
        event.unregisterEvent(3001, listener);
    }

    /**
     * Sends likeResource when addAction is true and unlikeResource otherwise, tagging the record
     * with the matching action. Returns the request's busiId, or 0 when checkLogin fails and opens
     * the login screen.
     */
    public static int requestCheckState(Context context,
                                        BaseData listData, boolean addAction, String resId,
                                        int resType, long pos) {
        int busiId = 0;
        if (LoginChecker.checkLogin(context)) {
            BusiData busiData = new BusiData();
            busiData.type = resType;
            busiData.baseData = listData;
            busiData.pos = pos;
            busiData.id = resId;
            if (addAction) {
                busiId = BusiRequests.likeResource(busiData.id, busiData.type);
                busiData.action = BusiData.ACTION_LIKE;
            } else {
                busiId = BusiRequests.unlikeResource(busiData.id, busiData.type);
                busiData.action = BusiData.ACTION_UNLIKE;
            }
            BusiDataCache.putBusiData(busiId, busiData);
        }

        return busiId;
    }

    public static int requestCheckStateById(Context context,
                                        BaseData listData, boolean addAction, String resId,
                                        int resType, long pos) {
        int busiId = 0;
        if (LoginChecker.checkLogin(context)) {
            BusiData busiData = new BusiData();
            busiData.type = resType;
            busiData.baseData = listData;
            busiData.pos = pos;
            busiData.id = resId;
            // Copies resId into extra as well as id; the favorite calls take only resId, so
            // resType is kept in the record but not sent.
            busiData.extra = resId;
            if (addAction) {
                busiId = BusiRequests.addFavorite(resId);
                // ACTION_ADD_FAVORITE marks an add-favorite request and ACTION_DELETE_FAVORITE a
                // delete-favorite request.
                busiData.action = BusiData.ACTION_ADD_FAVORITE;
            } else {
                busiId = BusiRequests.deleteFavorite(resId);
                busiData.action = BusiData.ACTION_DELETE_FAVORITE;
            }
            BusiDataCache.putBusiData(busiId, busiData);
        }

        return busiId;
    }
}
