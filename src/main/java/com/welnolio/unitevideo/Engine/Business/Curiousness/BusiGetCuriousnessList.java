/*
 * Loads one page of a film's questions, with the page cache of BusinessCacheBase in front of the
 * network. preparePageQuery keys the cache by film id, and applyPageData can publish the cached
 * list early. parseData builds curiousnessList with any attached answer. onComplete reports event
 * 2401 with the end flag and total, or event 2402 with a reason, and onRefresh then pushes each
 * item's count and state into the LocalStore.
 */
package com.welnolio.unitevideo.Engine.Business.Curiousness;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetCuriousnessList extends BusinessCacheBase {
    private String filmId;
    private int pageSize;
    private int page;
    private int hot;
    private List<CuriousnessInfo> curiousnessList = new ArrayList<CuriousnessInfo>();
    /**
     * listEnded and total keep 1 and 0 until a reply is parsed.
     */
    private int listEnded = 1;
    private int total = 0;
    private static final String tag = "BusiGetCuriousnessList";

    @Override
    public boolean startBusi(JSONObject param) {
        filmId = param.optString("film_id");
        pageSize = param.optInt("page_size");
        page = param.optInt("page");
        hot = param.optInt("hot");

        return super.startBusi(param);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getDiscussList(getBusiId(), filmId, pageSize, page, hot);
    }

    @Override
    public void onComplete() {
        if(ackOk) {
            // Success here depends on dataOk rather than resultOk.
            if(dataOk) {
                eventMgr.sendEvent(2401, EventParams.setEventParams(getBusiId(), listEnded, total, curiousnessList));
            } else {
                eventMgr.sendEvent(2402, EventParams.setEventParams(getBusiId(), 514, 0, curiousnessList));
            }
        } else {
            eventMgr.sendEvent(2402, EventParams.setEventParams(getBusiId(), errorId, 0, curiousnessList));
        }
        super.onComplete();
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        try {
            // A non-numeric film id such as "abc" logs a warning and leaves subType unchanged,
            // while the priority and resId keys still use the string.
            param.subType = Integer.parseInt(filmId);
        } catch(NumberFormatException e) {
            BusinessLog.warn(tag, "setCacheParam NumberFormatException");
            e.printStackTrace();
        }
        param.setCurPriority(filmId);
        param.resId = filmId;
    }

    @Override
    protected void applyPageData(PageCacheData param) {
        // Only the initial refresh with cache state 0 publishes the cached list. It always sends 1
        // as the end flag together with the current total.
        if(this.isInitialRefresh() && this.getCacheState() == 0) {
            eventMgr.sendEvent(2401, EventParams.setEventParams(getBusiId(), 1, total, curiousnessList));
        }
    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        BusinessLog.debug(tag, "data:" + data.toString());
        // A reply without a "discuss" array throws JSONException here, before any other field is
        // read.
        JSONArray curs = data.getJSONArray("discuss");

        // optBoolean and optInt default to false and 0. For example, list_ended true with total 42
        // yields event 2401 with arg1 1 and arg2 42, and a reply lacking both fields gives 0 and
        // 0.
        listEnded = data.optBoolean("list_ended")?1:0;
        total = data.optInt("total");

        // The list is replaced rather than appended to, so each parse holds only the latest page.
        curiousnessList = new ArrayList<CuriousnessInfo>();
        for(int i=0;i< curs.length();i++) {
            JSONObject jsonObject = curs.optJSONObject(i);
            CuriousnessInfo curiousnessInfo = BusiTool.parseCuriousness(jsonObject);
            JSONObject commentObj = jsonObject.optJSONObject("comment");
            if(commentObj != null) {
                ShortCommentDetail shortCommentDetail = BusiTool.parseShortCommentDetail(commentObj);
                curiousnessInfo.answer = shortCommentDetail;
            }
            curiousnessList.add(curiousnessInfo);
        }
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        LocalStore mResStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        for (CuriousnessInfo item : curiousnessList) {
           mResStateMgr.setCount(15, item.resId, item.count);
           mResStateMgr.updateInt(15, item.resId, item.state);
        }
    }
}
