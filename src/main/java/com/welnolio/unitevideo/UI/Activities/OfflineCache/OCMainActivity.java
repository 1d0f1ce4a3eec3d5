/*
 * Shows the offline cache screen: a summary strip for tasks still caching (count, current task
 * name and index, speed, progress and an error hint) above an OfflineCacheFragment that lists
 * tasks from the cache TaskManager. initData looks up the plugin managers and registers four event
 * types, and initView then reads from those managers. Startup, onResume and the task events
 * refresh by re-querying the manager through refreshProgressView and reloadTaskList rather than
 * keeping counts locally. The last known network type is kept in a field and is read when choosing
 * the error hint. The toolbar confirm button toggles the fragment's selection mode, and its label
 * follows the fragment's visibility callback.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.List;

/**
 * 类描述：Activity 离线缓存主界面
 */
public class OCMainActivity extends BaseCustomToolBarActivity implements EventListener {

    private View rootView;//根view

    //Activity Views
    private TextView cachingCountView;//正在缓存的任务个数view
    private ProgressBar progressBar;//当前下载任务进度

    private TextView speedView;//当前下载任务下载速率
    private TextView errorView;//当前下载任务的错误提示
    private TextView taskNameView;//当前下载任务名称
    private TextView taskIndexView;//当前下载任务序号
    private TextView emptyView;
    private View lineSplitView;
    private LinearLayout processLayout;//下载进度区域

    private OfflineCacheFragment cacheFragment;
    private List<DownloadTask> taskList;

    //数据
    private EngineApi engineManager;
    private EventApi eventManager;
    private TaskManager cacheTaskManager;
    private AppDataApi appDataManager;

    /**
     * Last known connection type. initView reads the real type before the first refresh, and event
     * 1601 overwrites it, so refreshProgressView uses it without querying the system again.
     */
    private NetworkType networkType = NetworkType.NETWORK_NULL;
    @Override
    protected void initData() {
        // Plugins are looked up by name and cast. initView and the listeners use these fields
        // without null checks, so they must be assigned here first.
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        appDataManager = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        // The same four codes are unregistered in releaseResources. A code added here also needs a
        // matching unregister and a branch in EventNotify.
        eventManager.registerEvent(1561,this);
        eventManager.registerEvent(1601,this);
        eventManager.registerEvent(1562,this);
        eventManager.registerEvent(1563,this);
    }

    @Override
    protected void initView() {
        super.initView();
        setConfirmButtonVisible(true);
        // The confirm button is used as an edit/cancel toggle and starts out showing the edit
        // label.
        setConfirmButtonText(getString(R.string.yf_offline_cache_edit));
        confirmButton.setTextColor(ContextCompat.getColor(FilmtalentApplication.getAppContext(), R.color.colorTextApp0));
        //初始化view
        cachingCountView = (TextView) findView(R.id.tv_cur_loading_cnt);
        progressBar = (ProgressBar) findView(R.id.pb_offline_download_process);
        speedView = (TextView) findView(R.id.tv_cur_loading_speed);
        errorView = (TextView) findView(R.id.tv_cur_loading_erro);
        taskNameView = (TextView) findView(R.id.tv_cur_loading_task);
        taskIndexView = (TextView) findView(R.id.tv_cur_loading_idx);
        emptyView = (TextView) findView(R.id.tv_fileset_cachetaskempty);
        lineSplitView = findView(R.id.linespliter);
        processLayout = (LinearLayout) findView(R.id.ll_area_all_process_cachetaskexist);

        // The fragment is declared in the inflated layout, so it can only be found after
        // createCustomView has supplied the content.
        cacheFragment = (OfflineCacheFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_offline_cache);
        // The fragment gets a task list before the first refresh. The list is reloaded again
        // further down in this method.
        taskList = cacheTaskManager.getTaskList(1);
        cacheFragment.updateCacheList(taskList);
        cacheFragment.setCacheType(2);
        //初始化进度条
        progressBar.setMax(100);
        //初始化进度显示
        networkType = NetworkUtils.getNetworkType(this);
        // The bar's max was just set to 100, so CacheData.progress is shown as a percentage (45
        // fills the bar to 45%). networkType was read just before this call because it selects the
        // error hint.
        refreshProgressView();
        //加载任务列表
        reloadTaskList();
        // Posts event 1565 with params (-1, 0). The child-list screen posts the same event with
        // its cache id in place of 0.
        eventManager.postEvent(1565,EventParams.setEventParams(-1,0));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A tap on the summary strip opens the loading screen only if something is still caching.
        findView(R.id.ll_area_all_process).setOnClickListener(allProcessClickListener);
        // The fragment reports its selection mode. true gives a red cancel label, and false gives
        // the edit label.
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
        // Mirrors the four registrations in initData.
        eventManager.unregisterEvent(1561,this);
        eventManager.unregisterEvent(1601,this);
        eventManager.unregisterEvent(1562,this);
        eventManager.unregisterEvent(1563,this);
    }


    @Override
    protected View createCustomView() {
        rootView = LayoutInflater.from(OCMainActivity.this).inflate(R.layout.activity_offline_cache_main, null);
        return rootView;
    }

    @Override
    protected void onCloseClicked() {
        cacheTaskManager.recoverTaskFinish();
        finish();
    }



    private View.OnClickListener allProcessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_area_all_process:
                    // The count is re-queried when the tap happens instead of being read from the
                    // displayed text, so a stale display does not affect the decision.
                    int cachingcnt = cacheTaskManager.getCacheingTaskCnt();
                    if(cachingcnt > 0) {//查看正在缓存的任务
                        Router.getInstance().startIntercepted(OCMainActivity.this,new Intent(OCMainActivity.this,OCLoadingActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onConfirmClicked() {
        // Only toggles the mode. The label change comes back through the visibility listener set
        // in initListener.
        cacheFragment.toggleSelectionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on resume so the strip and the list match the manager again, for example
        // after returning from the loading screen.
        refreshProgressView();
        reloadTaskList();
    }

    @Override
    public void EventNotify(int eventType, EventParams eventParams) {
        // 1561 refreshes only the strip. 1601 carries a NetworkType in obj and only stores it, so
        // the new hint appears at the next refresh. 1562 and 1563 reload both the list and the
        // strip.
        if(eventType == 1561) {
            refreshProgressView();
        }else if(eventType == 1601) {
            // If obj is null, null is stored. In refreshProgressView, null is neither NETWORK_WIFI
            // nor NETWORK_NULL, so a running task would then show the mobile-data message.
            NetworkType network = (NetworkType)eventParams.obj;
            networkType = network;
        }else if(eventType == 1562) {
            reloadTaskList();
            refreshProgressView();
        }else if(eventType == 1563) {
            reloadTaskList();
            refreshProgressView();
        }
    }

    //刷新进度条部分
    private void refreshProgressView(){
        // cachingcnt decides whether the strip is shown at all. runingcnt (waiting plus running)
        // decides between showing speed and task name or the paused text.
        int cachingcnt = cacheTaskManager.getCacheingTaskCnt();
        int runingcnt = cacheTaskManager.getWaiteAndRunCnt() ;
        // Defaults used when there is no current cache data: blank name and index, zero speed and
        // zero progress.
        String name = "";
        String idx = "";
        long speed = 0;
        int process = 0;
        DownloadTask.CacheData refreshDate = cacheTaskManager.getCurCacheData();
        if(refreshDate != null) {
            name = refreshDate.name;
            // The path field is shown as the task index, and the size field is passed to
            // formatSpeed as the speed.
            idx = refreshDate.path;
            speed = refreshDate.size;
            process = refreshDate.progress;
        }
        if(cachingcnt > 0) {//正在缓存
            // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7".
            if(cachingcnt > 99) {
                cachingCountView.setText("99+");
            }else {
                cachingCountView.setText(String.format("%1$d",cachingcnt));
            }
            String speedStr = "";
            // Speed is shown only while some task is waiting or running. Otherwise the speed text
            // is blank.
            if(runingcnt <= 0) {
                speedStr = "";
            }else {
                speedStr = StringUtils.formatSpeed(speed);
            }
            speedView.setText(speedStr);
            progressBar.setProgress(process);

            // With nothing waiting or running, the paused text is shown and the index is cleared.
            // The index line is left blank when idx is empty instead of formatting an empty value.
            if(runingcnt > 0) {
                taskNameView.setText(String.format(getString(R.string.yf_offline_cache_loading_task_num), name));
                taskIndexView.setText(idx.isEmpty() ? "" : String.format(getString(R.string.yf_offline_cache_loading_task_idx), idx));
            }else {
                taskNameView.setText(R.string.yf_offline_cache_pause);
                taskIndexView.setText("");
            }

                // Hint precedence: when the cache-list update state is true, only space is
                // checked, and the no-space error appears only if space is short and nothing runs.
                // Otherwise, a running task off Wi-Fi gets the network hint.
                if(cacheTaskManager.getCacheListUpdateState()) {
                    if(appDataManager.isSpaceEnough() || runingcnt > 0) {
                        speedView.setVisibility(View.VISIBLE);
                        taskNameView.setVisibility(View.VISIBLE);
                        taskIndexView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }else {
                        errorView.setText(R.string.yf_common_err_nospace);
                        speedView.setVisibility(View.GONE);
                        taskNameView.setVisibility(View.GONE);
                        taskIndexView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }else if(runingcnt > 0 && networkType != NetworkType.NETWORK_WIFI) {
                    // Example: 3 caching, 1 running, update state false and NETWORK_NULL gives the
                    // no-network error, with speed, name and index hidden. The same case on a
                    // mobile network shows the mobile-data message instead.
                    if(networkType == NetworkType.NETWORK_NULL) {
                        errorView.setText(R.string.yf_common_err_net_null);
                    }else {
                        errorView.setText(R.string.yf_common_cache_in_4g);
                    }
                    speedView.setVisibility(View.GONE);
                    taskNameView.setVisibility(View.GONE);
                    taskIndexView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else {
                    speedView.setVisibility(View.VISIBLE);
                    taskNameView.setVisibility(View.VISIBLE);
                    taskIndexView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            // The progress bar stays visible even while an error hint replaces the text views.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            processLayout.setVisibility(View.VISIBLE);
        }else{
            // With zero caching tasks, the empty text shows and the whole strip is hidden. Views
            // inside the strip keep their last state.
            emptyView.setVisibility(View.VISIBLE);
            processLayout.setVisibility(View.GONE);
        }
    }

    private void reloadTaskList() {
        // Uses the same argument 1 as initView. The fragment receives the freshly fetched list
        // each time.
        taskList = cacheTaskManager.getTaskList(1);
        cacheFragment.updateCacheList(taskList);
    }
}
