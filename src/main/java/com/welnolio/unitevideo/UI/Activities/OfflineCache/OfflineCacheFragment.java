/*
 * Shows the offline-cache task list for one mode and drives the downloads from it. updateCacheList
 * copies the given tasks into taskList and the adapter. An item tap either toggles the task in
 * selectedTasks or, outside selection mode, dispatches on the task's state to start, pause, open
 * or confirm it. Each action becomes a numbered request packet sent through
 * engineManager.startBusi. Selection mode is held jointly by the adapter, selectedTasks and the
 * bottom delete bar, and toggleSelectionMode, refreshEditBar and refreshSelectAllState keep the
 * three in step after every change. A storage bar shows the used space and how much the current
 * selection would free, and engine events registered in initData (and removed in releaseData)
 * refresh the list and that bar.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.TimeUtil;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that the engine events it registers for are delivered to
 * EventNotify.
 */
public class OfflineCacheFragment extends BaseFragment implements EventListener {
    /**
     * cacheType takes one of these three modes, which picks the empty-list display and the deltype
     * value sent with a delete request.
     */
    public static final int MODE_DOWNLOADING = 1;
    public static final int MODE_FINISHED = 2;
    public static final int MODE_ALL = 3;

    private final String tag = "OfflineCacheFragment";

    private EngineApi engineManager;
    private EventApi eventManager;
    private AppDataApi appDataManager;
    private ConfigManager configManager;

    /**
     * Each of these request-id fields holds the id of the latest request of its kind, taken from
     * nextBusiId just before the packet is built.
     */
    private int startRequestId = -1;
    private int pauseRequestId = -1;
    private int deleteRequestId = -1;
    private int requestIdUnused = -1;
    private int lastRequestId = -1;
    private List<DownloadTask> taskList;
    /**
     * Defaults to MODE_FINISHED until setCacheType changes it, so an empty list shows the "no
     * cached videos" placeholder unless told otherwise.
     */
    private int cacheType = MODE_FINISHED;

    private OfflineCacheTaskAdapter adapter;

    private View rootView;
    private LoadMoreListView listView;

    private TextView deleteButton;
    private ListLoadingView stateView;
    private ImageView selectAllIcon;

    /**
     * Keyed by each task's cacheId, the same value sent as the cache id in cacheidlist.
     * Tasks sharing that value collapse into one entry, which also affects the size comparison
     * used for select-all.
     */
    private HashMap<Integer, DownloadTask> selectedTasks;


    /**
     * Filled from the three check_memory_type values of event 7; the bar itself reads its sizes
     * from appDataManager.
     */
    private long memoryType1Size = 0;
    private long memoryType2Size = 0;
    private long memoryType4Size = 0;
    private TextView memoryTipView;
    private ProgressBar memoryProgress;
    private TextView selectAllHint;
    private FrameLayout listContainer;

    public void setCacheType(int type) {
        this.cacheType = type;
    }

    /**
     * Must run after createContentView, since it touches stateView and adapter, which are only
     * created there.
     */
    public void updateCacheList(List<DownloadTask> curCache) {
        // A copy: the cache manager refills the lists it hands out on its database thread, while
        // the list view may see a change only with its notification.
        this.taskList = null == curCache ? null : new ArrayList<DownloadTask>(curCache);
        // A non-empty list always switches to data display. An empty or null list depends on the
        // mode. MODE_DOWNLOADING only resets the text padding and keeps whatever show type
        // stateView already had.
        if (null != taskList && !taskList.isEmpty()) {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        } else {
            if (cacheType == MODE_FINISHED) {
                stateView.showStandard(R.drawable.download_empty, "暂无缓存视频",
                        "缓存视频到本地，随时随地免流量观看");
                stateView.setCustomTextPadding(0, DensityUtils.dip2px(getContext(), 16f), 0, 0);
            } else if (cacheType == MODE_ALL) {
                stateView.setShowType(ListLoadingView.STATE_EMPTY);
                stateView.setCustomTextPadding(0, 0, 0, 0);
            } else {
                stateView.setCustomTextPadding(0, 0, 0, 0);
            }
        }
        // The adapter gets the copied list and the live selection map, so rows can draw their
        // checked state from selectedTasks.
        adapter.setData(taskList);
        adapter.setTaskMap(selectedTasks);
        adapter.notifyDataSetChanged();
    }


    public OfflineCacheFragment() {}

    /**
     * 切换编辑(选择删除)模式.
     */
    public void toggleSelectionMode() {
        if (adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            selectedTasks.clear();
            rootView.findViewById(R.id.ll_bottom_del_area).setVisibility(View.GONE);
        } else {
            adapter.setSelectionMode(true);
            rootView.findViewById(R.id.ll_bottom_del_area).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

        refreshEditBar();
        refreshSelectAllState();
    }

    /**
     * A null task makes startTask send optall instead of a cacheidlist, covering every task in one
     * request.
     */
    public void startAllTasks() {
        startTask(null, false);
    }

    /**
     * The cast picks the DownloadTask parameter for the null, which pauseTask turns into an optall
     * request.
     */
    public void pauseAllTasks() {
        pauseTask((DownloadTask) null);
    }

    /**
     * 底部删除栏显示状态变化的通知接口
     */
    interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    };
    private VisibilityListener visibilityListener;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        // selectedTasks is created here, so the click handlers, updateCacheList and refreshEditBar
        // all depend on initData having run first.
        selectedTasks = new HashMap<>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        appDataManager = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");

        // The same three event ids must be unregistered in releaseData, or this fragment stays
        // registered with the event manager.
        eventManager.registerEvent(1561, this);
        eventManager.registerEvent(7, this);
        eventManager.registerEvent(4, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; every view lookup in the fragment goes through rootView.
        rootView = inflater.inflate(R.layout.fragment_offline_cache, null);

        deleteButton = (TextView) rootView.findViewById(R.id.btn_del_select_item);
        selectAllIcon = (ImageView) rootView.findViewById(R.id.img_is_all_sele);
        selectAllHint = (TextView) rootView.findViewById(R.id.tv_all_sele_hint);
        memoryTipView = (TextView) rootView.findViewById(R.id.tv_cache_memery_tip);

        listContainer = (FrameLayout) rootView.findViewById(R.id.cache_lv_container);

        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_loading);
        adapter = new OfflineCacheTaskAdapter(getContext());

        listView.setAdapter(adapter);
        // stateView overlays listContainer to switch between the list and its empty or loading
        // displays.
        stateView = new ListLoadingView(getContext(), listContainer, listView);
        stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);

        memoryProgress = (ProgressBar) rootView.findViewById(R.id.pb_memory);

        // Draws the bar before any selection exists, so primary and secondary progress start
        // equal; nothing is drawn if the total size is still 0.
        updateMemoryBar(0);

        return rootView;
    }

    @Override
    protected void initViews() {
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<DownloadTask>() {
            @Override
            public void onItemClick(View view, DownloadTask data, BaseListViewAdapter.ListViewHolder viewHolder) {
                // In selection mode a tap flips membership by cacheId: the first tap on a row puts
                // it, a second tap on the same row removes it, and the count and select-all icon
                // follow.
                if (null != data) {
                    DownloadTask cacheTaskInfo = selectedTasks.get(data.cacheId);
                    if (adapter.isSelectionMode()) {
                        if (null == cacheTaskInfo) {
                            selectedTasks.put(data.cacheId, data);
                        } else {
                            selectedTasks.remove(data.cacheId);
                        }
                        adapter.notifyDataSetChanged();
                        refreshEditBar();
                        refreshSelectAllState();
                    } else {
                        // Tasks without child tasks are handled by state. 0 goes through the
                        // network check, 1 pauses, 4 opens or removes, and 5 resumes. For 2, a
                        // task whose SD-card file is missing gets a confirm dialog and any other
                        // is started. For 3, nothing happens when errorId is 6147. Every other
                        // combination starts the task.
                        if (data.childTaskList == null || data.childTaskList.size() < 1) {
                            if (data.state == 0) {
                                downloadOrPrompt(data);
                            } else if (data.state == 1) {
                                pauseTask(data);
                            } else if (data.state == 4) {
                                openOrRemoveTask(data);
                            } else if (data.state == 5) {
                                resumeTask(data);
                            } else if (data.state == 2) {
                                if (data.isSdCardFileMissing()) {
                                    confirmRemoveOffline(data);
                                } else {
                                    startTask(data, false);
                                }
                            } else if (data.state != 3 || data.errorId != 6147) {
                                // 状态3且errorId为6147时不重新开始
                                startTask(data, false);
                            }
                        } else {
                            // 有子任务时打开多集缓存列表
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity.OCMultFinishActivity");
                            // The multi-episode screen receives cache_id from cacheId,
                            // vtype from vtype and fid from fid.
                            intent.putExtra("cache_id", data.cacheId);
                            // The child-task list itself is not passed, only these three values.
                            intent.putExtra("vtype", data.vtype);
                            intent.putExtra("fid", data.fid);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        }

                    }
                }
            }
        });
        deleteButton.setOnClickListener(clickListener);
        selectAllIcon.setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_offline_cache_tips_area).setOnClickListener(clickListener);

    }

    @Override
    protected void releaseData() {
        // Mirrors the registrations in initData one for one.
        eventManager.unregisterEvent(1561, this);
        eventManager.unregisterEvent(7, this);
        eventManager.unregisterEvent(4, this);
    }


    /**
     * Only 2G, 3G or 4G reach the prompt logic. Any other network type, and a mobile network with
     * auto-download enabled, go straight to pauseTask, which sends an action 2 request for this
     * task.
     */
    private void downloadOrPrompt(DownloadTask data) {
        NetworkType curNetType = appDataManager.getNetworkType();
        if (curNetType != NetworkType.NETWORK_2G && curNetType != NetworkType.NETWORK_3G
                && curNetType != NetworkType.NETWORK_4G) {
            pauseTask(data);
            return;
        }
        boolean isAutoDownload = configManager.getBoolean("cfg_offline_auto_download", false);
        if (!isAutoDownload) {
            // A stored value of 0 means the prompt was never shown; unboxing the Long for the
            // comparison assumes getLong returns non-null.
            Long setTip = configManager.getLong("cache_list_open_4g_tip_time", 0L);
            Long curTime = TimeUtil.getCurrentTime();
            // 仅在从未提醒过时弹出提示
            if (setTip == 0) {
                // Confirming opens the settings screen and cancelling does nothing; in both cases
                // the task itself is not started here.
                PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_download_open_4g);
                promptDialog.setCallback(new PromptDialog.Callback2() {

                    @Override
                    public void onConfirm() {
                        Router.getInstance().startIntercepted(getContext(), new Intent("com.welnolio.unitevideo.ui.activities.main.my.settingactivity"));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                promptDialog.show();
                // The time is stored as soon as the dialog is shown, before the user answers, so
                // every later tap on a mobile network shows the toast instead.
                configManager.putLong("cache_list_open_4g_tip_time", curTime);
            } else {
                UiHelper.showToastRes(getContext(), R.string.yf_offline_cache_has_set_no_wifi_no_downlaod);
            }

        } else {
            pauseTask(data);
        }
    }


    /**
     * With no tasks it hides the delete bar, turns selection mode off and clears selections, so an
     * emptied list can never stay in edit mode. Otherwise it only updates the delete button,
     * disabling it at zero selections and showing the count, for example 3 in the formatted text,
     * when some are selected.
     */
    private void refreshEditBar() {
        if (null == taskList || taskList.size() == 0) {
            rootView.findViewById(R.id.ll_bottom_del_area).setVisibility(View.GONE);
            if (cacheType == MODE_FINISHED) {
                stateView.showStandard(R.drawable.download_empty, "暂无缓存视频",
                        "缓存视频到本地，随时随地免流量观看");
            } else if (cacheType == MODE_ALL) {
                stateView.setShowType(ListLoadingView.STATE_EMPTY);
            }
            adapter.setSelectionMode(false);
            selectedTasks.clear();
            adapter.notifyDataSetChanged();
        } else {
            if (selectedTasks.size() == 0) {
                deleteButton.setText(R.string.yf_offline_cache_del);
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setText(String.format(getString(R.string.yf_offline_cache_del_count), selectedTasks.size()));
                deleteButton.setEnabled(true);
            }
        }
        // The visibility check runs after both branches, so the listener sees the result of
        // whichever branch ran.
        if (rootView.findViewById(R.id.ll_bottom_del_area).getVisibility() == View.VISIBLE) {
            if (null != visibilityListener) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            if (null != visibilityListener) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
        // Passing the selected size shows it as the gap between primary and secondary progress.
        updateMemoryBar(getSelectedTotalSize());
    }


    /**
     * A null taskList leaves the icon and hint unchanged. An empty list never counts as all
     * selected, because the size test needs at least one task.
     */
    private void refreshSelectAllState() {
        if (null != taskList) {
            if (selectedTasks.size() == taskList.size() && taskList.size() != 0) {
                selectAllIcon.setImageResource(R.drawable.as_a);
                selectAllHint.setText(getString(R.string.yf_offline_cache_all_select_del));
            } else {
                selectAllIcon.setImageResource(R.drawable.at_a);
                selectAllHint.setText(getString(R.string.yf_offline_cache_all_select));
            }
        }
    }

    /**
     * Shared by the select-all icon, the delete button and the tips area; each is told apart by
     * its view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_is_all_sele:
                    //如果数据为空，点击忽略
                    if (null == taskList) return;
                    //选中所有或取消所有
                    if (selectedTasks.size() == taskList.size() && taskList.size() != 0) {
                        for (DownloadTask item : taskList) {
                            selectedTasks.remove(item.cacheId);
                        }
                    } else {
                        for (DownloadTask item : taskList) {
                            selectedTasks.put(item.cacheId, item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshEditBar();
                    refreshSelectAllState();
                    break;

                // Opens the confirm dialog only; nothing is sent until the user confirms.
                case R.id.btn_del_select_item:
                    showDeleteDialog();
                    break;

                case R.id.ll_offline_cache_tips_area:
                    Router.getInstance().startIntercepted(getContext(), new Intent(getContext(), OfflineCacheTipsActivity.class));
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void EventNotify(int aEventTypeID, EventParams aEventParams) {
        if (1561 == aEventTypeID) {
            adapter.notifyDataSetChanged();
            refreshEditBar();
        } else if (7 == aEventTypeID) {
            updateMemoryInfo(aEventParams);
        }
    }

    private void updateMemoryInfo(EventParams aEventParams) {
        // Throws if getData() is null; any key that getLong does not find gives whatever default
        // that Bundle-style call returns.
        memoryType1Size = aEventParams.getData().getLong("check_memory_type1");
        memoryType2Size = aEventParams.getData().getLong("check_memory_type2");
        memoryType4Size = aEventParams.getData().getLong("check_memory_type4");
        // Redraws with the current selection size, so the freed-space gap stays correct after a
        // storage update.
        updateMemoryBar(getSelectedTotalSize());
    }

    /**
     * The delete goes out only from onConfirm, with the selected cache ids and a deltype chosen by
     * cacheType: 1 for MODE_FINISHED, 2 for MODE_ALL and 0 for anything else.
     */
    private void showDeleteDialog() {
        PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_del_film);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                // Each request stores its own id from nextBusiId, and a newer request of the
                // same kind overwrites the previous id.
                deleteRequestId = engineManager.nextBusiId();
                try {
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteRequestId, 960);
                    // Action 4 is the delete action here, next to 1 for start and 2 for pause;
                    // type is always 2 in all three.
                    jsonBusi[1].put("action", 4);
                    jsonBusi[1].put("type", 2);
                    if (cacheType == MODE_FINISHED) {
                        jsonBusi[1].put("deltype", 1);
                    } else if (cacheType == MODE_ALL) {
                        jsonBusi[1].put("deltype", 2);
                    } else {
                        jsonBusi[1].put("deltype", 0);
                    }
                    jsonBusi[1].put("cacheidlist", getSelectedCacheIds());
                    engineManager.startBusi(jsonBusi[0].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The selection is cleared even when building the packet failed. Neither
                // refreshEditBar nor a redraw runs on this path, so the button text and the bar
                // update only on the next refresh, such as event 1561.
                selectedTasks.clear();
            }

            @Override
            public void onCancel() {

            }
        });
        promptDialog.show();
    }

    private void resumeTask(DownloadTask data) {
        // Without a missing file, resume is an ordinary start with forceStart false.
        if (data.isSdCardFileMissing()) {
            // In state 5 a missing SD-card file needs confirmation before a forced start.
            confirmRemoveEnd(data);
        } else {
            startTask(data, false);
        }
    }

    private void openOrRemoveTask(DownloadTask data) {
        if (data.isSdCardFileMissing()) {
            // In state 4 a missing SD-card file gets the removal confirm dialog, not the player.
            confirmRemoveEnd(data);
        } else {
            // The player gets only the cache id; no state or file path is passed along.
            Intent intent = new Intent("com.welnolio.unitevideo.UI.UI.Activities.OfflineCache.OfflineCachePlayerActivity");
            intent.putExtra("cache_id", data.cacheId);
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    }


    /**
     * A null task sends optall 1 to pause everything; otherwise cacheidlist holds exactly this
     * task's cacheId.
     */
    private void pauseTask(DownloadTask cacheTaskInfo) {
        pauseRequestId = engineManager.nextBusiId();
        try {
            // Fields go into element 1 of the packet, and the text of element 0 is what startBusi
            // receives.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(pauseRequestId, 960);
            jsonBusi[1].put("action", 2);
            jsonBusi[1].put("type", 2);
            if (null != cacheTaskInfo) {
                JSONArray arrCacheId = new JSONArray();
                arrCacheId.put(cacheTaskInfo.cacheId);
                jsonBusi[1].put("cacheidlist", arrCacheId);
            } else {
                jsonBusi[1].put("optall", 1);
            }
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same packet as pauseTask with action 1 and adds optforce only when forceStart is
     * true.
     */
    private void startTask(DownloadTask cacheTaskInfo, boolean forceStart) {
        this.startRequestId = engineManager.nextBusiId();
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(startRequestId, 960);
            jsonBusi[1].put("action", 1);
            jsonBusi[1].put("type", 2);
            // Only the two confirm dialogs for a missing SD-card file pass true here.
            if (forceStart) {
                jsonBusi[1].put("optforce", true);
            }
            if (null != cacheTaskInfo) {
                JSONArray arrCacheId = new JSONArray();
                arrCacheId.put(cacheTaskInfo.cacheId);
                jsonBusi[1].put("cacheidlist", arrCacheId);
            } else {
                jsonBusi[1].put("optall", 1);
            }
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown for a state-2 task whose SD-card file is missing; confirming sends a forced start for
     * just that task.
     */
    private void confirmRemoveOffline(final DownloadTask data) {
        PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_sd_card_remove_task_off);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                startTask(data, true);
            }

            @Override
            public void onCancel() {

            }
        });
        promptDialog.show();
    }

    /**
     * Shared by the state-4 and state-5 paths; only its layout differs from confirmRemoveOffline,
     * and confirming also sends a forced start.
     */
    private void confirmRemoveEnd(final DownloadTask data) {
        PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_sd_card_remove_task_end);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                startTask(data, true);
            }

            @Override
            public void onCancel() {

            }
        });
        promptDialog.show();
    }

    /**
     * Takes the map keys, so each cacheId appears once in the array whatever order the HashMap
     * yields.
     */
    private JSONArray getSelectedCacheIds() {
        JSONArray arrCacheId = new JSONArray();
        for (Map.Entry<Integer, DownloadTask> entry : selectedTasks.entrySet()) {
            arrCacheId.put(entry.getKey());
        }
        return arrCacheId;
    }

    /**
     * Sums fileSize over the selected tasks; an empty selection gives 0, which makes primary and
     * secondary progress equal.
     */
    private long getSelectedTotalSize() {
        long allSize = 0;
        for (Map.Entry<Integer, DownloadTask> entry : selectedTasks.entrySet()) {
            DownloadTask cacheTaskInfo = entry.getValue();
            allSize += cacheTaskInfo.fileSize;
        }
        return allSize;
    }

    /**
     * Chooses its source by cfg_net_cache: the value 2 uses the data size, its residue and the
     * out-of-memory tip text, while any other value, including the default 1, uses the cache size
     * and residue.
     */
    private void updateMemoryBar(long selectDelSize) {
        long allSize;
        long residueSize;
        int tipResId;
        if (configManager.getInt("cfg_net_cache", 1) == 2) {
            tipResId = R.string.yf_offline_cache_iphone_out_mem_tip;
            allSize = appDataManager.getDataSize();
            residueSize = appDataManager.getDataResidue();
        } else {
            tipResId = R.string.yf_offline_cache_iphone_mem_tip;
            allSize = appDataManager.getCacheSize();
            residueSize = appDataManager.getCacheResidue();
        }

        // A total of 0 skips every update, which also avoids dividing by zero. With allSize 1000
        // and residueSize 100, occupyPercent is 0.9, which is above 0.8, so the warning drawable
        // is used; with residueSize 300 it is 0.7 and the normal drawable is used.
        if (allSize != 0) {
            float occupyPercent = (float) (allSize - residueSize) / allSize;
            if (occupyPercent > 0.8) {
                memoryProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layerlist_offlinecache_memory_promty_progress));
            } else {
                memoryProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layerlist_offlinecache_memory_progress));
            }
            // residue is the used amount. For allSize 1000, residueSize 300 and 100 selected,
            // residue is 700, so the secondary progress is 70 and the primary is
            // (700-100)/1000*100 = 60; the 10-point gap is the space the selection would free.
            long residue = allSize - residueSize;
            int residuePercent = (int) (((float) residue / allSize) * 100);
            int residueSelectPercent = (int) (((float) (residue - selectDelSize) / allSize) * 100);
            memoryProgress.setProgress(residueSelectPercent);
            memoryProgress.setSecondaryProgress(residuePercent);

            getMemoryTipResId();
            // The tip shows the total and the residue as formatted sizes, in that order.
            String tipMem = String.format(getString(tipResId), StringUtils.formatFileSize(allSize), StringUtils.formatFileSize(residueSize));
            memoryTipView.setText(tipMem);
        }
    }

    /**
     * Repeats the tip choice from updateMemoryBar: cfg_net_cache equal to 2 gives the
     * out-of-memory tip and any other value the normal one.
     */
    private int getMemoryTipResId() {
        int tipResId;
        if (configManager.getInt("cfg_net_cache", 1) == 2) {
            tipResId = R.string.yf_offline_cache_iphone_out_mem_tip;
        } else {
            tipResId = R.string.yf_offline_cache_iphone_mem_tip;
        }
        return tipResId;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one and null stops the
     * notifications.
     */
    public void setVisibilityListener(VisibilityListener callback) {
        this.visibilityListener = callback;
    }

}
