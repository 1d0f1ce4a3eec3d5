/*
 * Sends business requests to the engine plugin that FilmtalentApplication.queryPlugin returns for
 * "ENGINE_MGR"; the class keeps no state of its own. Most helpers follow one path: take an id from
 * nextBusiId, get a packet pair from BusiProtocol.newBusiPacket, put the request fields into
 * element 1, then serialize element 0 and pass it to startBusi. sendMillisecond and followUser
 * write the JSON text by hand instead. The two dialog helpers wrap the delete calls and pass the
 * id to a BusiCallback. Failures are reported in different ways: startBusi throws RouterException,
 * some methods return -1, and the rest log the error and still return the id.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Exception.RouterException;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.ResIdInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.dravilix.base.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each build one engine request packet, send it, and return the id taken from
 * nextBusiId(). The caller keeps that id, and the same id is written into the packet.
 */
public class BusiRequests {
    /**
     * Sends a packet that holds only an id and a business type, with no fields in element 1. It is
     * static synchronized, so it and startBusiWithParams lock the class while taking an id and
     * sending. The other helpers do not take that lock.
     */
    public static synchronized int startBusi(int busyType) throws RouterException {
        EngineApi mEngine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // A missing engine throws RouterException here, while startBusiWithParams returns -1 in
        // the same case.
        if (mEngine == null) {
            throw new RouterException("the mEngine is null!");
        }

        int busiId = mEngine.nextBusiId();
        try {
            final JSONObject[] busiData =
                BusiProtocol.newBusiPacket(busiId, busyType);
            mEngine.startBusi(busiData[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RouterException("the json used to start business is illegal!");
        }
        return busiId;
    }

    /**
     * Copies the entries of params into element 1 before sending. If the engine is missing it
     * returns -1 and throws nothing; if JSON fails it throws RouterException, as startBusi does.
     */
    public static synchronized int startBusiWithParams(int busiType, JSONObject params) throws RouterException {
        int busiId;
        EngineApi mEngine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        if (mEngine == null) {
            return -1;
        }

        busiId = mEngine.nextBusiId();
        try {
            final JSONObject[] busiData =
                    BusiProtocol.newBusiPacket(busiId, busiType);

            // Only String, Integer, Long, Float, Double, Boolean, Short and Byte values are
            // copied, and any other value is skipped without a message. For example,
            // {"a":"x","b":2,"c":[1]} sends a and b, and the JSONArray in c is dropped. On
            // Android, putting a NaN or infinite double throws JSONException, which then becomes
            // RouterException.
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object valueRaw = params.get(key);
                if (valueRaw instanceof String) {
                    String value = (String) valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Integer) {
                    int value = (Integer)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Long) {
                    long value = (Long)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Float) {
                    float value = (Float)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Double) {
                    double value = (Double)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Boolean) {
                    boolean value = (Boolean)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Short) {
                    Short value = (Short)valueRaw;
                    busiData[1].put(key, value);
                } else if (valueRaw instanceof Byte) {
                    Byte value = (Byte)valueRaw;
                    busiData[1].put(key, value);
                }
            }

            mEngine.startBusi(busiData[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RouterException("the json used to start business is illegal!");
        }
        return busiId;
    }

    // 删除评论
    public static void showDelCommentDialog(Context context,
                                            final int resType, final String resId,
                                            final String id, final BusiCallback delCommentCallback) {
        // Asks the user to confirm with a prompt dialog, and sends the delete only after
        // confirmation.
        PromptDialog delDialog = new PromptDialog(context, R.layout.yf_dialog_article_clear_prompt);
        delDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                // The callback runs as soon as the packet has been handed to the engine, and it
                // receives the id that delComment returned.
                int busiId = delComment(resType, resId, id);
                if (delCommentCallback != null) {
                    delCommentCallback.onBusiFinished(busiId);
                }
            }

            // Cancel sends nothing and does not call the callback.
            @Override
            public void onCancel() {

            }
        });
        delDialog.show();
    }
    // 删除评论
    public static int delComment(final int resType, final String resId,
                                 final String id) {
        // Sends type 93 with the comment id, res_id and res_type. If JSON fails the error is only
        // logged, and the id is still returned even though no packet went out.
        int delComment;
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        delComment = engine.nextBusiId();
        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(delComment,
                    93);
            jsStart[1].put("id", id);
            jsStart[1].put("res_id", resId);
            jsStart[1].put("res_type", resType);
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return delComment;
    }

    public static void showDelCuriousnessDialog(Context context, final String id, final BusiCallback delCommentCallback) {
        PromptDialog delDialog = new PromptDialog(context, R.layout.yf_dialog_article_clear_prompt);
        delDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                // Appending "" to a null id gives the four-character string "null", so a null id
                // is sent as that text.
                int busiId = delCuriousness(id + "");
                if (delCommentCallback != null) {
                    delCommentCallback.onBusiFinished(busiId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        delDialog.show();
    }
    //删除爆料
    public static int delCuriousness(final String mCuriousnessId) {
        // Sends type 1354 with curiousness_id. As in delComment, a JSON failure is logged and the
        // id is still returned.
        int mBusiDelCuriousness;
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        mBusiDelCuriousness = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    mBusiDelCuriousness, 1354);
            jsonBusi[1].put("curiousness_id", mCuriousnessId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBusiDelCuriousness;
    }

    /**
     * Builds exactly the same packet as requestResState (type 82 with type and res_id), so the two are
     * interchangeable on the wire.
     */
    public static int queryLikeCount(final int type, final String resId) {
        int queryLikeBusi;
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        queryLikeBusi = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    queryLikeBusi, 82);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", resId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryLikeBusi;
    }

    // 获取评论数
    public static int getCommentCount(final int type, final String resId) {
        // Sends type 90 with the same type and res_id fields used by the type 82 request.
        int getCommentCnt;
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        getCommentCnt = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    getCommentCnt, 90);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", resId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCommentCnt;
    }

    /**
     * Sends the type 82 packet with type and res_id. A JSON failure is logged and the id is
     * returned anyway.
     */
    public static int requestResState(final int type, final String resId) {
        int busiId;
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        busiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    busiId, 82);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", resId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    // 仅在已登录时查询当前用户对该资源的喜欢状态
    public static int getLikeState(final int type, final String resId) {
        // -1 means nothing was sent. It is returned when the user is not logged in or LoginInfo is
        // null, and in both cases no id is taken from nextBusiId.
        int getLikeState = -1;
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        if (!login.isLogin()) {
            return getLikeState;
        }
        LoginInfo loginInfo = login.getLoginInfo();
        if (loginInfo == null) {
            return getLikeState;
        }
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        getLikeState = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(getLikeState,
                    83);
            // 添加data
            JSONArray arrResIds = new JSONArray();
            // The single resource id is wrapped in a one-element array, so this sends the same
            // type 83 layout as queryLikeStates. Here the user_id comes from the login record.
            arrResIds.put(resId);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("user_id", loginInfo.userId);
            jsonBusi[1].put("res_ids", arrResIds);

            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getLikeState;
    }

    // 获取喜欢状态
    public static int queryLikeStates(final String userId,
                                      final List<String> likeList, final int type) {
        // The login check only decides whether anything is sent. The user_id written into the
        // packet is the userId argument, not loginInfo.userId.
        int buildId;
        EngineApi engine;
        buildId = -1;
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        if (!login.isLogin()) {
            return buildId;
        }
        LoginInfo loginInfo = login.getLoginInfo();
        if (loginInfo == null) {
            return buildId;
        }
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        buildId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(buildId,
                    83);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("user_id", userId);
            JSONArray jsonArray = new JSONArray();
            // A null likeList still sends res_ids, as an empty array.
            if ((likeList != null)) {
                for (String item : likeList) {
                    jsonArray.put(item);
                }
            }
            jsonBusi[1].put("res_ids", jsonArray);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildId;
    }

    /**
     * Sends type 3 with sub-type 1 and the interval. The caller must keep the returned id, because
     * stopTimer has to send that same id.
     */
    public static int startTimer(final int interval) {
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        int mBusiTimer = -1;
        try {
            mBusiTimer = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    mBusiTimer, 3);
            // Sub-type 1 here and sub-type 2 in stopTimer are the only difference between starting
            // and stopping the timer under type 3.
            jsonBusi[1].put("type", 1);
            jsonBusi[1].put("interval", interval);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBusiTimer;
    }

    /**
     * busiId must be the value startTimer returned. The stop packet reuses it rather than taking a
     * new id from nextBusiId.
     */
    public static void stopTimer(int busiId) {
        // -1 is treated as "no timer" and nothing is sent. The stop packet carries only sub-type
        // 2, with no interval.
        if (busiId != -1) {
            EngineApi engine = (EngineApi) FilmtalentApplication
                    .queryPlugin("ENGINE_MGR");
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                        busiId, 3);
                jsonBusi[1].put("type", 2);
                engine.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON text by hand, so every value is a JSON string. For example, busiId 7 and
     * time 1500 give {"busi_type":"4","busi_id":"7","busi_data":{"millisecond":"1500"}}.
     */
    public static int sendMillisecond(final int time) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();
        // Locale.US makes %d print ASCII digits whatever the device locale is.
        String jsonStr = String.format(Locale.US,
                "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"millisecond\":\"%d\"}}",
                4, busiId, time);
        engine.startBusi(jsonStr);
        return busiId;
    }

    /**
     * Sends type 1730 with a film id, resource type, page and page size.
     */
    public static int queryFilmRes(int fid, int getType, int page, int pageSize) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busyId = engine.nextBusiId();
        try {
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 1730);
            result[1].put("film_id", fid);
            result[1].put("res_type", getType);
            result[1].put("page", page);
            result[1].put("page_size", pageSize);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Replacing the id with -1 tells the caller that no packet was sent. This method and
            // the film, like, favorite and cache helpers after it use this rule.
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Sends type 1760 with fid, type and definition.
     */
    public static int setFilmDefinition(int fid, int type, int definition) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busyId = engine.nextBusiId();
        try {
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 1760);
            result[1].put("fid",fid);
            result[1].put("type",type);
            result[1].put("definition",definition);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Uses the same three fields as setFilmDefinition but business type 1820.
     */
    public static int requestFilmVideoGroup(int fid, int type, int definition) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busyId = engine.nextBusiId();
        try {
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 1820);
            result[1].put("fid",fid);
            result[1].put("type",type);
            result[1].put("definition",definition);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Sends type 80 with type and res_id. unlikeResource sends the same fields under type 81.
     */
    public static int likeResource(String id, int type) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busyId = engine.nextBusiId();
        try {
            JSONObject[] param = BusiProtocol.newBusiPacket(busyId, 80);
            param[1].put("type",type);
            param[1].put("res_id",id);
            engine.startBusi(param[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Returns -1 on a JSON failure. Each call uses up two ids.
     */
    public static int unlikeResource(String id, int type) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Only the value from the second nextBusiId call inside the try is used as the id.
        engine.nextBusiId();
        int busyId;
        try {
            busyId = engine.nextBusiId();
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 81);
            result[1].put("type",type);
            result[1].put("res_id",id);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Sends type 110 with res_id and a fixed type of 3. The returned id comes from the second
     * nextBusiId call, and the first one is discarded.
     */
    public static int addFavorite(String rid) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        engine.nextBusiId();
        int busyId;
        try {
            busyId = engine.nextBusiId();
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 110);
            result[1].put("res_id",rid);
            result[1].put("type",3);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Matches addFavorite, with the same fixed type 3, but uses business type 111.
     */
    public static int deleteFavorite(String rid) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        engine.nextBusiId();
        int busyId;
        try {
            busyId = engine.nextBusiId();
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 111);
            result[1].put("res_id",rid);
            result[1].put("type",3);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busyId = -1;
        }
        return busyId;
    }

    /**
     * Sends type 114 with type 3 and the list of ids. It takes two ids, and the second one is both
     * sent and returned.
     */
    public static int queryFavoriteStates(List<String> ids) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busyId = engine.nextBusiId();
        try {
            busyId = engine.nextBusiId();
            JSONObject[] result = BusiProtocol.newBusiPacket(busyId, 114);
            result[1].put("type",3);

            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                // Null and empty ids are left out. For example, ["5", null, "", "9"] sends res_ids
                // ["5","9"].
                if (id != null && !id.isEmpty()) {
                    arrIds.put(id);
                }
            }
            result[1].put("res_ids",arrIds);
            engine.startBusi(result[0].toString());
        } catch (JSONException e) {
            // Unlike addFavorite, a JSON failure here keeps the id instead of returning -1.
            e.printStackTrace();
        }

        return busyId;
    }

    /**
     * Sends type 736 for paging by time. The type argument is sent under the key ref_type, and
     * isCache is sent as start_cache.
     */
    public static int queryResByPreTime(int type, String res_id, long preTime, int pageSize, boolean isCache) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();

        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 736);
            jsStart[1].put("pre_time", preTime);
            jsStart[1].put("page_size", pageSize);
            jsStart[1].put("ref_type", type);
            jsStart[1].put("res_id", res_id);
            jsStart[1].put("start_cache", isCache);
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Turns each bean with a non-empty resId into {"type", "res_id"} and sends them under type 85.
     */
    public static int queryTypeResources(List<ResLikeBean> resTypeBeanList) {
        int busiId;
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        busiId = engine.nextBusiId();
        // 添加data
        JSONArray arrResIds = new JSONArray();
        try {
            for (ResLikeBean item : resTypeBeanList) {
                if (!TextUtils.isEmpty(item.resId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", item.resType);
                    // resId is parsed into a JSON integer. A non-numeric value such as "12a"
                    // throws NumberFormatException, which is not caught here and leaves the method
                    // before anything is sent.
                    jsonObject.put("res_id", Integer.parseInt(item.resId));
                    arrResIds.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(
                    busiId, 85);
            // The array is sent as a string, not as a nested array. For example, one bean (2,
            // "15") gives query_list "[{\"type\":2,\"res_id\":15}]".
            jsStart[1].put("query_list", arrResIds.toString());
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Sends type 24 with user_id and start_cache, and returns -1 on a JSON failure.
     */
    public static int setUserCache(String userId, boolean isCache) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();

        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 24);
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("start_cache", isCache);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
            busiId = -1;
        }
        return busiId;
    }

    public static int followUser(String userId) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();
        // Builds the JSON text by hand: busi_type, busi_id and user_id are quoted strings, and
        // follow_type is the number 1. For example, id 8 and user "42" give
        // {"busi_type":"27","busi_id":"8","busi_data":{"user_id":"42","follow_type":1}}.
        String startFollowUserReqStr = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\",\"follow_type\":1}}",
                27, busiId, userId);
        engine.startBusi(startFollowUserReqStr);
        return busiId;
    }

    /**
     * Sends type 1821 with res_id and res_type. cancelConcernResource sends the same fields under
     * type 1822.
     */
    public static int concernResource(int resType, String resId) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();

        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 1821);
            jsonBusi[1].put("res_id", resId);
            jsonBusi[1].put("res_type", resType);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    public static int cancelConcernResource(int resType, String resId) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();

        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 1822);
            jsonBusi[1].put("res_id", resId);
            jsonBusi[1].put("res_type", resType);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Filters the ids before taking a business id. Items that StringUtils.isNumeric accepts are
     * sent as JSON integers, and the rest are dropped.
     */
    public static int queryAskStates(String userId, int resType, List<String> resIds) {
        JSONArray arrResIds = new JSONArray();
        for (String item : resIds) {
            if (StringUtils.isNumeric(item)) {
                arrResIds.put(Integer.valueOf(item));
            }
        }

        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();

        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 1823);
            // The user_id comes from the argument, and no login check is made here.
            jsonBusi[1].put("user_id", userId);
            jsonBusi[1].put("res_ids", arrResIds);
            jsonBusi[1].put("type", resType);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Sends type 728 with the time. No id is returned, so the caller has no id to match against
     * this request.
     */
    public static void sendWatchTime(final int time) {
        try {
            EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(engine.nextBusiId(), 728);
            jsStart[1].put("time", time);
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据type请求列表
     */
    public static int queryTypeResourcesByType(List<ResLikeBean> resTypeBeanList, int[] queryType) {
        // Works like queryTypeResources, but sends type 86, and query_list is an object string
        // holding both the requested types and the items.
        int busiId;
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        busiId = engine.nextBusiId();
        // 添加data
        JSONObject postJson = new JSONObject(); // 查询条件的Json
        try {
            JSONArray arrType = new JSONArray();
            for (int i = 0; i < queryType.length; i++) {
                arrType.put(queryType[i]);
            }
            // Types keep the order of the queryType array. For example, {1,3} becomes
            // "query":[1,3].
            postJson.put("query", arrType);
            JSONArray arrResIds = new JSONArray();
            for (ResLikeBean item : resTypeBeanList) {
                if (!TextUtils.isEmpty(item.resId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", item.resType);
                    // As in queryTypeResources, a non-numeric resId throws NumberFormatException
                    // out of this method, and nothing is sent.
                    jsonObject.put("res_id", Integer.parseInt(item.resId));
                    arrResIds.put(jsonObject);
                }
            }
            postJson.put("items", arrResIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(
                    busiId, 86);
            // For queryType {1,3} and one bean (2, "15"), query_list is the text
            // {"query":[1,3],"items":[{"type":2,"res_id":15}]}. If building it failed part way,
            // the partial object is still sent.
            jsStart[1].put("query_list", postJson.toString());
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Sends type 1926 with type and the resource id under the key rid, not res_id.
     */
    public static int sendRid(int type, String resId) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 1926);
            jsonBusi[1].put("type", type);
            jsonBusi[1].put("rid", resId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;

    }

    /**
     * Sends type 38 with the id under del_id. A JSON failure is logged, and the id is still
     * returned.
     */
    public static int deleteArticle(String articleId) {
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId,
                    38);
            jsonBusi[1].put("del_id", articleId);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Sends type 812 with the film list id as a JSON integer.
     */
    public static int removeFilmList(int film_list_id) {
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        final int busiId = engine.nextBusiId();
        try {
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId,
                    812);
            jsStart[1].put("film_list_id", film_list_id);

            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;

    }

    /**
     * Sends type 533 with wid.
     */
    public static int deleteWeMedia(String wid) {
        EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        int busiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 533);
            jsonBusi[1].put("wid", wid);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Builds the same {"type", "res_id"} items as queryTypeResources, but reads ResIdInfo.type and
     * sends them under type 1990. A non-numeric resId throws NumberFormatException before anything
     * is sent.
     */
    public static int sendTypeDataList(List<ResIdInfo> typeDatas) {
        // 添加data
        JSONArray arrResIds = new JSONArray();
        try {
            for (ResIdInfo item : typeDatas) {
                if (!TextUtils.isEmpty(item.resId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", item.type);
                    jsonObject.put("res_id", Integer.parseInt(item.resId));
                    arrResIds.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned as 0 unless nextBusiId provides an id.
        int mBusiCancleCollectFilm = 0;
        try {
            EngineApi engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
            mBusiCancleCollectFilm = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    mBusiCancleCollectFilm,
                    1990);
            // As with query_list, type_data_list is the serialized array text, not a nested array.
            jsonBusi[1].put("type_data_list", arrResIds.toString());
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBusiCancleCollectFilm;
    }

    /**
     * The only helper besides startBusi and startBusiWithParams that checks for a missing engine.
     * In that case it returns -1 without taking an id.
     */
    public static int queryResourceList(String resId, int resType) {
        EngineApi engine = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        if (engine == null) {
            return -1;
        }
        int busiId = engine.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(
                    busiId, 1810);
            jsonBusi[1].put("type", resType);
            jsonBusi[1].put("res_id", resId);
            // The request always asks for page 1 with 200 entries and refresh_state 0, so entries
            // after the first 200 are never requested.
            jsonBusi[1].put("page", 1);
            jsonBusi[1].put("page_size", 200);
            jsonBusi[1].put("refresh_state",0);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return busiId;
    }

    /**
     * Used by the two confirm dialogs. It receives the id of the delete request right after the
     * request is sent.
     */
    public interface BusiCallback {
        public void onBusiFinished(int busiId);
    }
}
