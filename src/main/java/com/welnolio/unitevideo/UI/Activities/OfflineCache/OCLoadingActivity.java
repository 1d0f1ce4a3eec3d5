/*
 * Shows offline-cache tasks that are still in progress, with a shared start/pause-all control and
 * an edit button that toggles selection in the embedded OfflineCacheFragment. initData looks up
 * the task, engine, event and app-data plugins and registers for events 1561, 1562 and 1563.
 * initView uses cacheTaskManager, so initData has to have run first. Those events, and initView
 * itself, run refreshCacheState, which reloads the type-2 child list into the fragment and sets
 * the control row and the start/pause label from the task counts. releaseResources unregisters the
 * same three events.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存中
 */
public class OCLoadingActivity extends BaseCustomToolBarActivity implements EventListener {

    private View contentView;

    private ImageView startPauseButton;
    private TextView startPauseText;
    private LinearLayout controlContainer;
    /**
     * Acts only when the app-data plugin reports enough space; otherwise the tap does nothing.
     * When the caching count exceeds the waiting-and-running count, for example 5 against 2, every
     * task is started and the control shows the pause label. When the difference is 0 or less,
     * every task is paused and the start label is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_all_start_pause:
                case R.id.tv_all_start_paly:
                    if (appDataManager.isSpaceEnough()) {
                        int curCache = cacheTaskManager.getCacheingTaskCnt();
                        int curPause = cacheTaskManager.getWaiteAndRunCnt();
                        if (curCache - curPause > 0) {
                            cacheFragment.startAllTasks();
                            updateStartPauseButton(false);
                        } else {
                            cacheFragment.pauseAllTasks();
                            updateStartPauseButton(true);
                        }
                    }
                    break;
            }
        }
    };
    private OfflineCacheFragment cacheFragment;

    private EventApi eventManager;
    private AppDataApi appDataManager;

    /**
     * Holds an empty list until initView loads it; each refresh replaces it with the result of
     * getAllChildList(2).
     */
    private List<DownloadTask> cacheTasks;
    private TaskManager cacheTaskManager;
    private EngineApi engineManager;

    @Override
    protected void initData() {
        cacheTasks = new ArrayList<>();
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        appDataManager = (AppDataApi)FilmtalentApplication.queryPlugin("APP_DATA_MGR");


        // These three registrations must be matched by the unregistrations in releaseResources, or
        // the activity keeps receiving the events.
        eventManager.registerEvent(1562, this);
        eventManager.registerEvent(1563, this);
        eventManager.registerEvent(1561, this);
    }

    @Override
    protected void initView() {
        super.initView();
        setConfirmButtonVisible(true);
        setConfirmButtonText(getString(R.string.yf_offline_cache_edit));
        // The button starts in colorTextApp0, and the visibility listener swaps its text and
        // colour afterwards.
        confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp0));

        startPauseButton = (ImageView) findView(R.id.img_all_start_pause);
        startPauseText = (TextView) findView(R.id.tv_all_start_paly);
        controlContainer = (LinearLayout) findView(R.id.top_ctrl_btn_container);

        cacheFragment = (OfflineCacheFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_offline_cache);
        // The cache type is set before the first list is handed to the fragment.
        cacheFragment.setCacheType(3);

        cacheTasks = cacheTaskManager.getAllChildList(2);
        cacheFragment.updateCacheList(cacheTasks);
        refreshCacheState();
    }

    @Override
    protected void initListener() {
        super.initListener();

        startPauseButton.setOnClickListener(clickListener);
        startPauseText.setOnClickListener(clickListener);

        cacheFragment.setVisibilityListener(new OfflineCacheFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isCancle) {
                // A true flag turns the button red with the cancel text. A false flag restores the
                // edit text in colorTextApp0.
                if (isCancle) {
                    confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp12Red));
                    setConfirmButtonText(getString(R.string.yf_common_cancle));
                } else {
                    confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp0));
                    setConfirmButtonText(getString(R.string.yf_common_edit));
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        this.eventManager.unregisterEvent(1562, this);
        this.eventManager.unregisterEvent(1563, this);
        this.eventManager.unregisterEvent(1561, this);
    }

    @Override
    protected View createCustomView() {
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_offline_cache_loading, null);
        return contentView;
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        // The right button only calls toggleSelectionMode on the fragment. Its label is changed by
        // the visibility listener, not here.
        cacheFragment.toggleSelectionMode();
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // All three events lead to the same full refresh, so the order in which they arrive does
        // not matter.
        if (eventId == 1562) {
            refreshCacheState();
        } else if (eventId == 1563) {
            refreshCacheState();
        } else if (eventId == 1561) {
            refreshCacheState();
        }
    }

    /**
     * 刷新任务状态
     */
    private void refreshCacheState() {
        // The list is reloaded from the task manager on every call instead of being patched, so
        // the fragment always receives the current set.
        cacheTasks = cacheTaskManager.getAllChildList(2);
        cacheFragment.updateCacheList(cacheTasks);
        int curCache = cacheTaskManager.getCacheingTaskCnt();
        int curPause = cacheTaskManager.getWaiteAndRunCnt();
        // A positive difference between the caching and waiting-or-running counts shows the
        // start-all label, and 0 or less shows pause-all. For example, 3 caching and 3 waiting or
        // running gives 0 and shows pause-all.
        if (curCache - curPause > 0) {
            updateStartPauseButton(true);
        } else {
            updateStartPauseButton(false);
        }

        //活动页按钮逻辑处理
        if (cacheTasks == null || cacheTasks.isEmpty()) {
            controlContainer.setVisibility(View.GONE);
        } else {
            controlContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新上部按钮状态
     */
    private void updateStartPauseButton(boolean isStart) {
        // The flag chooses only what is displayed, not what the tasks do: true shows the start-all
        // icon and text, false the pause-all ones.
        if (isStart) {
            startPauseButton.setImageResource(R.drawable.aj_a);
            startPauseText.setText(R.string.yf_offline_cache_all_start);
        } else {
            startPauseButton.setImageResource(R.drawable.bs_a);
            startPauseText.setText(R.string.yf_offline_cache_all_pause);
        }
    }
}
