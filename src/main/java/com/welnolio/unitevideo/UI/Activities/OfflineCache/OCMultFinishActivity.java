/*
 * Lists the child tasks of one cached multi-episode film, given by the cache_id extra, in an
 * OfflineCacheFragment. The user can add more episodes through an OfflineDownloadFragment pushed
 * over the layout. initData reads the Intent, registers six event types and starts a film-info
 * request. That reply (164) fills the download fragment and starts a video-group request, whose
 * reply (2880 or 2881) supplies the publish files. Replies are matched against stored busi ids,
 * and task events 1562 and 1563 reload the child list.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：Activity 离线缓存多集影片列表（查看子任务列表）
 */
public class OCMultFinishActivity extends BaseCustomToolBarActivity implements EventListener{

    //Activity根view
    private View rootView;

    private OfflineCacheFragment cacheFragment;
    private OfflineDownloadFragment downloadFragment;
    List<DownloadTask> taskList;

    private FilmInfo filmInfo;
    private FilmVideoGroup filmDetail;

    //数据
    private EngineApi engineManager;
    private EventApi eventManager;
    private TaskManager cacheTaskManager;

    //辅助数据
    private int videoType = 0;
    /**
     * filmId can be null if the extra is missing, and requestFilmDetail then sends nothing.
     * cacheId defaults to 0.
     */
    private String filmId = "";
    private int cacheId = 0;
    /**
     * Both ids stay -1 until a request is sent. EventNotify compares each reply's busiId with them
     * so that only replies to this screen's own requests are handled.
     */
    private int filmRequestBusiId = -1;
    private int filmInfoBusiId = -1;

    @Override
    protected void initData() {
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        //从Intent 获取相关参数

        videoType = getIntent().getIntExtra("vtype",0);
        // These extras must be read before the requests below use filmId and cacheId.
        filmId = getIntent().getStringExtra("fid");
        cacheId = getIntent().getIntExtra("cache_id",0);
        eventManager.registerEvent(164,this);
        eventManager.registerEvent(165,this);
        eventManager.registerEvent(1562,this);
        eventManager.registerEvent(1563,this);
        eventManager.registerEvent(2880,this);
        eventManager.registerEvent(2881,this);
        // Posts event 1565 with this screen's cache id. The main cache screen posts the same event
        // with 0.
        eventManager.postEvent(1565, EventParams.setEventParams(-1,cacheId));
        // Starts the chain: reply 164 goes to handleFilmInfo, which sends the video-group request.
        // Its reply, 2880 or 2881, goes to handleFilmDetail.
        requestFilmDetail(filmId);
    }

    @Override
    protected void initView() {
        super.initView();
        setConfirmButtonVisible(true);
        setConfirmButtonText(getString(R.string.yf_offline_cache_edit));
        confirmButton.setTextColor(ThemeColors.themeColor5);
        // The title comes from the cached task's name. If no task matches cacheId, the default
        // title is kept.
        DownloadTask cacheTaskInfo = cacheTaskManager.getCacheInfo(cacheId);
        if(cacheTaskInfo != null) {
            setTitleText(cacheTaskInfo.name);
        }
        cacheFragment = (OfflineCacheFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_offline_cache);
        cacheFragment.setCacheType(2);
        // The download fragment is only built and configured here. It is attached later by
        // showDownloadFragment.
        downloadFragment = new OfflineDownloadFragment();
        downloadFragment.setEpisode(true);
        downloadFragment.setFilmId(filmId);
        downloadFragment.setVideoType(3);
        downloadFragment.setCategory(2);
        // Must run after cacheFragment is found above, because loadChildTasks feeds it directly.
        loadChildTasks();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findView(R.id.ll_add_more).setOnClickListener(addMoreListener);
        // onClose undoes showDownloadFragment the same way hideDownloadFragment does, restoring
        // the confirm button and removing the fragment. onCheckAll does nothing.
        downloadFragment.setCallback(new OfflineDownloadFragment.OfflineDownloadCallback() {
            @Override
            public void onClose() {
                confirmButton.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                ft.remove(downloadFragment);
                ft.commit();
            }

            @Override
            public void onCheckAll() {

            }
        });

        // Same label swap as on the main cache screen: cancel in red while selecting, edit
        // otherwise.
        cacheFragment.setVisibilityListener(new OfflineCacheFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isCancle) {
                if(isCancle) {
                    confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp12Red));
                    setConfirmButtonText(getString(R.string.yf_common_cancle));
                }else {
                    confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp0));
                    setConfirmButtonText(getString(R.string.yf_common_edit));
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        // Mirrors the six registrations made in initData.
        eventManager.unregisterEvent(164,this);
        eventManager.unregisterEvent(165,this);
        eventManager.unregisterEvent(1562,this);
        eventManager.unregisterEvent(1563,this);
        eventManager.unregisterEvent(2880,this);
        eventManager.unregisterEvent(2881,this);
    }


    @Override
    protected View createCustomView() {
        rootView = LayoutInflater.from(OCMultFinishActivity.this).inflate(R.layout.activity_offline_cache_finish, null);
        return rootView;
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        cacheFragment.toggleSelectionMode();
    }

    private View.OnClickListener addMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_add_more:
                    showDownloadFragment();
                    break;
                default:
                    break;
            }
        }
    };

    private void showDownloadFragment(){
        // The confirm button is hidden while the download fragment is shown, so selection mode
        // cannot be toggled underneath it. Both close paths restore it.
        confirmButton.setVisibility(View.GONE);
        // Commits run asynchronously, so pending transactions are flushed first. Without this,
        // isAdded could still be false after a previous add and a fast second tap would add the
        // fragment twice.
        getSupportFragmentManager().executePendingTransactions();
        if(!downloadFragment.isAdded()) {
            downloadFragment.setTitleVisible(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(4097);
            ft.setTransition(8194);
            ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            ft.add(R.id.fl_contain, downloadFragment);
            ft.commit();
        }
    }

    private void hideDownloadFragment() {
        confirmButton.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
        ft.remove(downloadFragment);
        ft.commit();
    }

    /**
     * Back on key-up either removes the download fragment or finishes, and returns true. Other
     * keys return false without calling super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UiLogger.debug("BaseCustomToolBarActivity","onKeyUp keyCode: "+keyCode + " event: "+event);
        boolean ischange = false;
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            if(downloadFragment.isAdded()) {
                hideDownloadFragment();
                ischange = true;
            }else {
                finish();
                ischange = true;
            }
        }
        return ischange;
    }

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        // 164 and 165 must match filmRequestBusiId, and 2880 and 2881 must match filmInfoBusiId.
        // 165 shows the error code in arg1. Both 2880 and 2881 go to handleFilmDetail, and 1562
        // and 1563 reload the child tasks.
        if(eventType == 164 && eventParams.busiId == filmRequestBusiId) {
            handleFilmInfo(eventParams);
        }else if(eventType == 165 && eventParams.busiId == filmRequestBusiId) {
            UiHelper.showErrorCode(OCMultFinishActivity.this,eventParams.arg1);
        }else if(eventType == 1562) {
            loadChildTasks();
        }else if(eventType == 1563) {
            loadChildTasks();
        }else if(eventType == 2880 && eventParams.busiId == filmInfoBusiId) {
            handleFilmDetail(eventParams);
        }else if(eventType == 2881 && eventParams.busiId == filmInfoBusiId) {
            handleFilmDetail(eventParams);
        }
    }

    private void handleFilmDetail(EventParams eventParams){
            // A null obj leaves the download fragment untouched.
            filmDetail = (FilmVideoGroup)eventParams.obj;
            if(filmDetail != null) {
                // When the list is non-empty, the first publish file's resolution is passed as the
                // set of all definitions. The file list, definition 8 and an empty vid are then
                // set in every non-null case.
                if (filmDetail.publishFiles.size() != 0) {
                    int definition = filmDetail.publishFiles.get(0).resolution;
                    downloadFragment.setAllDefinitions(definition);
                }
                downloadFragment.setPublishFiles(filmDetail == null ? null : filmDetail.publishFiles);
                downloadFragment.setDefinition(8);
                downloadFragment.setVid("");
            }
    }

    private void handleFilmInfo(EventParams eventParams) {
        // Fills the download fragment's name, cover and episode count, then requests the video
        // group for the returned fid. A null obj sends no follow-up request, so no publish files
        // ever arrive.
        filmInfo = (FilmInfo)eventParams.obj;
        if(filmInfo != null) {
            downloadFragment.setFilmName(filmInfo.name);
            downloadFragment.setCover(filmInfo.thumb_url_horizontal);
            downloadFragment.setEpisodesTotal(filmInfo.episodes);
            // The returned id is stored so that only this request's 2880 or 2881 reply reaches
            // handleFilmDetail.
            filmInfoBusiId = BusiRequests.requestFilmVideoGroup(filmInfo.fid, 1, 0);
        }
    }

    private void requestFilmDetail(String fid) {
        // A null, empty or non-numeric fid sends nothing and leaves filmRequestBusiId at -1, so
        // the download fragment never gets film data.
        if(fid != null && !fid.isEmpty() && StringUtils.isNumeric(fid)) {
            try {
                // The busi id is taken before the packet is built, so the packet carries the same
                // id that EventNotify later compares against.
                filmRequestBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(filmRequestBusiId, 72);
                JSONObject param = jsonBusi[1];
                // film_id is written into jsonBusi[1] before jsonBusi[0] is serialized. toString
                // captures the JSON at that moment, so this order matters.
                param.put("film_id", Integer.valueOf(fid).intValue());
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadChildTasks() {
        // Child tasks of cacheId with argument 1. A null result leaves the previously shown list
        // in place.
        taskList = cacheTaskManager.getChildList(cacheId, 1);
        if(taskList != null) {
            cacheFragment.updateCacheList(taskList);
        }
    }
}
