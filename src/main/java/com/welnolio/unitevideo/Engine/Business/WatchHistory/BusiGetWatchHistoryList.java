/*
 * Returns one page of watch history, built by merging server and local records or from local
 * records alone. startBusi reads the page number, the start index and whether to stay local, and
 * it looks up the history and config plugins. onPrepare asks the server only when not local and a
 * user is logged in. Otherwise it moves the result stage onto the DB thread. parseData parses the
 * reply and sets hasNetData. onRefresh then either runs mergeTask on TaskExecutor, which merges
 * and sends 1414, or falls back to handleServerError, which sends 1415.
 */
package com.welnolio.unitevideo.Engine.Business.WatchHistory;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.resstate.RecentPlayList;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.Util.WatchHistory;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BusiGetWatchHistoryList
 * @Description: 获取观看历史列表业务类
 */
public class BusiGetWatchHistoryList extends BusinessNetBase {

    /**
     * Built by parseData from the server reply, or created anew in handleServerError. mergeTask
     * replaces its film list with the merged one.
     */
    private RecentPlayList watchHistoryList;
    /**
     * Used counting from 1. The local store receives page - 1, and only page 1 gets the local
     * fallback for a logged-in user.
     */
    private int page;
    private int pageStartIndex;
    private boolean isLocal;
    protected ConfigManager cfgManager;
    LoginService loginInfo;
    /**
     * Set only by parseData, so it stays false whenever no reply was parsed.
     */
    private boolean hasNetData = false;
    private boolean needPull;
    private PlayRecentlyApi playRecentlyMgr;

    // 将网络返回的历史与本地记录合并后发送结果
    private Runnable mergeTask = new Runnable() {

        @Override
        public void run() {
            // When the server returned no films, an empty list is sent with 1414 and local records
            // are not merged in.
            if ((watchHistoryList.getFilms() != null) && (watchHistoryList.getFilms().size() != 0)) {
                // For example, page 3 with start index 40 calls mergeHistory1 with (40, 2). A null
                // result becomes an empty list, so this path always sends a non-null film list.
                List<PlayRecentlyInfo> list = playRecentlyMgr.mergeHistory1(watchHistoryList.getFilms(),
                        pageStartIndex, page - 1);
                if(list==null){
                	list = new ArrayList<>();
                }
                watchHistoryList.setFilms(list);
                eventMgr.sendEvent(1414,
                        EventParams.setEventParams(getBusiId(), 0, 0, watchHistoryList));
            } else {
                watchHistoryList.setFilms(new ArrayList<PlayRecentlyInfo>());
                eventMgr.sendEvent(1414,
                        EventParams.setEventParams(getBusiId(), 0, 0, watchHistoryList));
            }
        }
    };

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        page = data.optInt("history_page");
        pageStartIndex = data.optInt("history_page_startindex");
        isLocal = data.optBoolean("is_get_history_loacal"); //true - 只从本地匹配数据,false- 先尝试从网络获取数据，无效则从本地匹配数据
        needPull = data.optBoolean("watch_history_send_need_pull");
        playRecentlyMgr = (PlayRecentlyApi) FilmtalentApplication.queryPlugin(ManagerTags.PLAY_RECENTLY_MGR_TAG);
        cfgManager = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        loginInfo = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
        // Without a request, parseData never runs, so hasNetData stays false and onRefresh ends in
        // handleServerError, which serves the local records.
        if (isLocal)
            setResultThreadId(EngineManager.THREAD_DB);
        else {
            if (loginInfo.isLogin())
                handlerMgr.getWatchHistory(getBusiId(), page);
            else
                setResultThreadId(EngineManager.THREAD_DB);
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        watchHistoryList = BusiTool.parsePlayRecordList(data);
        hasNetData = true;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The nested checks repeat the outer condition. The merge runs only when the
        // acknowledgment, the result and the parsed data are all present, and every other case
        // goes to handleServerError.
        if (ackOk && resultOk) {
            if (ackOk) {
                if (resultOk) {
                    if (hasNetData) {
                    	
                    	playRecentlyMgr.getColumnCount();
                        // The merge and the 1414 event run on the executor rather than on the
                        // calling thread.
                        TaskExecutor.execute(mergeTask);
                    } else
                        handleServerError();
                } else
                    handleServerError();
            } else
                handleServerError();
        } else
            handleServerError();
    }

    private void handleServerError() {
        // The local fallback is used for the first page, or for any page when nobody is logged in.
        // For example, page 2 while logged in sends 1415 with errorId, while page 2 while logged
        // out reads local records at (pageStartIndex, 1).
        if (page == 1 || !loginInfo.isLogin()) {
            watchHistoryList = new RecentPlayList();
            List<PlayRecentlyInfo> localList = playRecentlyMgr.getLocalPlayRecentlyInfoListByPage(pageStartIndex, page - 1);
            // A null local list sends 1415 with code 632. Otherwise the list is marked ended and
            // sent under the same event with code 0.
            if (localList == null) {
                eventMgr.sendEvent(1415,
                        EventParams.setEventParams(getBusiId(), 632));
            } else {
                watchHistoryList.setFilms(localList);
                watchHistoryList.setListEnded(true);
                eventMgr.sendEvent(1415,
                        EventParams.setEventParams(getBusiId(), 0, 0, watchHistoryList));
            }
        } else {
            eventMgr.sendEvent(1415,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    private void syncHistoryTime() {
        // 更新历史观看时长
        String[] strHistoryTimes = cfgManager.getString(PrefKeys.watchHistoryTimeTotal, "").split("&");
        if (strHistoryTimes != null && strHistoryTimes.length > 0) {
            /**总的播放时长以服务器返回的为准*/
            if (loginInfo.isLogin()) { //登录情况
                String strHistoryTimeLocal = WatchHistory.getWatchTime(loginInfo.getUserID());
                String strHistoryTimeNet = watchHistoryList.getTotalViewDuration();
                // A non-empty server total that exceeds the local total is recorded for the user.
                // For example, local "120" and server "300" stores "300". Both strings must parse
                // as integers, or parseInt throws NumberFormatException.
                if (strHistoryTimeNet != null && strHistoryTimeNet.length() != 0 &&
                        Integer.parseInt(strHistoryTimeLocal) < Integer.parseInt(strHistoryTimeNet)) {
                    WatchHistory.recordWatchTime(loginInfo.getUserID(), strHistoryTimeNet);
                } else {
                    watchHistoryList.setTotalViewDuration(WatchHistory.getWatchTime("0"));
                }
            } else { // 未登录情况
                watchHistoryList.setTotalViewDuration(WatchHistory.getWatchTime("0"));
            }
        }
    }
}
