/*
 * Binds DownloadTask entries into the offline cache list with two row types. A collection row
 * shows episode counts, the child count and the children's summed downloaded size, while a single
 * row shows progress, a state message and the file size. getItemViewType and bindItemViewHolder
 * both branch on isCollection(), so the inflated layout matches the bind method. Selection mode
 * and the caller's taskMap decide whether each row's delete icon shows and whether it is checked;
 * their setters do not refresh, so the caller must. State 0 messages also read the task manager's
 * list-update flag and the current network type at bind time.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ThemeColors;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.HashMap;

/**
 * 缓存列表适配器
 */

public class OfflineCacheTaskAdapter extends BaseListViewAdapter<DownloadTask> {

    /**
     * Entries whose isCollection() is true use the collect layout, all others the single layout.
     */
    private static final int TYPE_COLLECT = 0; // 合集item
    /**
     * Android requires view types to run from 0 to getViewTypeCount() minus 1, which these two
     * values do.
     */
    private static final int TYPE_SINGLE = 1; // 单个电影item
    private DisplayImageOptions imageOptions;
    private TaskManager taskManager;
    /**
     * Off by default; while on, every row shows a delete icon.
     */
    private boolean selectionMode = false;
    /**
     * Keyed by cacheId, and a present key means that row is selected. The adapter keeps the
     * caller's map itself, so changes the caller makes show at the next bind.
     */
    private HashMap<Integer, DownloadTask> taskMap;
    private AppDataApi appDataManager;

    public OfflineCacheTaskAdapter(Context context) {
        super(context);
        // One placeholder is shown while loading, on an empty URI and on failure; images are
        // cached in memory and on disk and decoded as RGB_565, two bytes per pixel instead of four
        // for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Plugins are looked up once here; bindSingleItem reads the list-update flag and the
        // network type from them on each bind.
        taskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        appDataManager = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder viewHolder = null;
        // viewType comes from getItemViewType, so only these two values arrive.
        switch (viewType) {
            case TYPE_COLLECT:
                viewHolder = new CollectViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_offlinecache_collect, null));
                break;
            case TYPE_SINGLE:
                viewHolder = new SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_offlinecache_single, null));
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, DownloadTask item, int position) {
        if(null == item || null == holder){
            return;
        }
        // This must branch on the same isCollection test as getItemViewType, or the holder casts in
        // the bind methods throw ClassCastException.
        if(item.isCollection()){
            bindCollectItem(holder, item, position);
        }else{
            bindSingleItem(holder, item, position);
        }

    }

    /**
     * Fills a single-task row; every view whose content depends on state is set on each call,
     * since holders are reused across tasks.
     */
    private void bindSingleItem(ListViewHolder holder, DownloadTask item, int position){
        SingleViewHolder viewHolder = (SingleViewHolder) holder;
        // thumbUrl is passed as the image URI and name as the title text.
        ImageLoader.getInstance().displayImage(item.thumbUrl, viewHolder.coverView, imageOptions);
        viewHolder.titleView.setText(item.name);
        // The index line shows only when level is 1, filled from idx.
        if(item.level == 1){
            viewHolder.indexView.setVisibility(View.VISIBLE);
            // idx is turned into text and placed into the format string from resources.
            viewHolder.indexView.setText(String.format(context.getString(R.string.yf_video_control_format_title_idx1), item.idx+""));
        }else{
            viewHolder.indexView.setVisibility(View.GONE);
        }
        // A zero fileSize shows 0% instead of being used as a divisor.
        if(item.fileSize == 0){
            viewHolder.progressBar.setProgress(0);
            viewHolder.percentView.setText("0%");
        }else{
            // Computed as downloadedSize over fileSize, e.g. 50 and 200 give 25; results above 100
            // display as 99, while exactly 100 stays.
            int percent = (int) ((item.downloadedSize / (float)item.fileSize)*100);
            if(percent > 100){
                percent = 99;
            }
            // The bar and the text show the same capped value.
            viewHolder.progressBar.setProgress(percent);
            viewHolder.percentView.setText(percent+"%");
        }
        // Reset to the default color, a shown progress bar and no tip first because holders are
        // reused; branches that need otherwise set it afterwards.
        viewHolder.stateView.setTextColor(ThemeColors.themeColor6);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.percentView.setVisibility(View.VISIBLE);
        // Restores the height captured in the holder's constructor, since a state 4 bind may have
        // set it to 0.
        viewHolder.progressBar.getLayoutParams().height = viewHolder.progressBarHeight;
        viewHolder.tipIcon.setVisibility(View.GONE);
        // State 0: while the task manager reports the list being updated, the wait text shows in
        // the default color; otherwise the message depends on the network type and uses
        // themeColor8.
        if(item.state == 0){
            if(taskManager.getCacheListUpdateState()){ // 服务器请求中
                viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_wait_cache));
            }else {
                // Read at each bind, so rows reflect the network type current when they are drawn.
                NetworkType netType = appDataManager.getNetworkType();
                if(netType == NetworkType.NETWORK_NULL){
                    viewHolder.stateView.setText(R.string.yf_common_err_net_null);
                }else if(netType == NetworkType.NETWORK_2G || netType == NetworkType.NETWORK_3G || netType == NetworkType.NETWORK_4G){
                    viewHolder.stateView.setText(R.string.yf_common_cache_in_4g);
                }else if(netType == NetworkType.NETWORK_WIFI){
                    viewHolder.stateView.setText(R.string.yf_common_cache_wifi);
                }else{
                    viewHolder.stateView.setText(R.string.yf_common_cache_unkown_net);
                }
                viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
            }
        }else if(item.state == 1){
            // Shows the download speed.
            viewHolder.stateView.setText(StringUtils.formatSpeed(item.speed));
        }else if(item.state == 2){ // 暂停
            // isSdCardFileMissing picks between the two paused messages.
            if(item.isSdCardFileMissing()){
                // The missing-file message uses themeColor8; the ordinary paused message keeps the
                // default color.
                viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_sd_remote));
                viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
            }else{
                viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_pause));
            }
        } else if(item.state == 4){
            // State 4: the progress views are hidden and the bar's height is set to 0, so it takes
            // no space; INVISIBLE alone would keep it.
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.percentView.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.getLayoutParams().height = 0;

            if(item.watchTime == -1){ // 未观看过
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
                viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_no_see));
            }else{
                // Float so the ratio keeps its fraction until the threshold checks below.
                float percent = 0;
                if(item.duration == 0){
                    percent = 0;
                }else{
                    // The ratio is watchTime over ten times duration, e.g. 3000 and 60 give
                    // 5; a zero duration gives 0.
                    percent = item.watchTime/(float)(item.duration*10);
                }

                // Below 1 gives the not-enough text and above 99 the finished text; otherwise the
                // value is truncated, e.g. 42.8 shows 42.
                if(percent < 1){
                    viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_see_percent_insufficient));
                }else if(percent > 99){
                    viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_see_percent_finish));
                }else{
                    String percentText = String.format(context.getString(R.string.yf_offline_cache_see_percent_has),(int)percent);
                    viewHolder.stateView.setText(percentText);
                }
            }

        } else if(item.state == 5){ // 资源不存在
            viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_file_del));
            viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
        } else if(item.state == 3){
            // Failure reason 6147 gets one of two no-space messages, chosen by isOnSdCard.
            if(item.errorId == 6147){
                if(item.isOnSdCard()){
                    viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_fail_no_space_sd));
                    viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
                }else{
                    viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_fail_no_space));
                    viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
                }
            }else{
                // Any other error code in state 3 gets the generic failure text.
                viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_fail));
                viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
            }
        } else {
            // Any state outside 0 to 5 shows the generic failure text.
            viewHolder.stateView.setText(context.getString(R.string.yf_offline_cache_fail));
            viewHolder.stateView.setTextColor(ThemeColors.themeColor8);
        }
        // File size is shown for every state, taken from fileSize rather than downloadedSize.
        viewHolder.sizeView.setText(StringUtils.formatFileSize(item.fileSize));
        // The selection lookup key is item.cacheId.
        updateDeleteIcon(viewHolder.deleteIcon, item.cacheId);
        if(position == 0){ // 第一个 item 显示顶部占位
            viewHolder.topPlaceholder.setVisibility(View.VISIBLE);
        }else{
            viewHolder.topPlaceholder.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a collection row; the episode count comes from totalNumber, while the cached count is
     * the size of allChildTaskList, e.g. 3 children of a 20-episode set.
     */
    private void bindCollectItem(ListViewHolder holder, DownloadTask item, int position){
        CollectViewHolder viewHolder = (CollectViewHolder) holder;
        ImageLoader.getInstance().displayImage(item.thumbUrl, viewHolder.coverView, imageOptions);
        viewHolder.titleView.setText(item.name);
        viewHolder.episodeCountView.setText(String.format(context.getString(R.string.yf_offline_cache_episode_count), item.totalNumber));
        updateDeleteIcon(viewHolder.deleteIcon, item.cacheId);
        // The counts and total size come only from allChildTaskList; the sum of the children's
        // downloadedSize is kept in a long.
        if(null != item.allChildTaskList){
            int cacheCount = item.allChildTaskList.size();
            viewHolder.cacheCountView.setText(String.format(context.getString(R.string.yf_offline_cache_has_cache_count),cacheCount));
            long totalSize = 0;
            // The tip shows if any child's watchTime is -1, and hides only when every child has
            // been watched.
            boolean bIsShowTip = false;
            for(DownloadTask tmp : item.allChildTaskList){
                // Summed from each child's downloadedSize, e.g. children of 100 and 250 bytes show
                // 350.
                totalSize += tmp.downloadedSize;
                if(tmp.watchTime == -1){ // 所有子任务中只要有一个未看过
                    bIsShowTip = true;
                }
            }
            if(bIsShowTip){ // 有未看过
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            }else{ // 已经看过
                viewHolder.tipIcon.setVisibility(View.GONE);
            }

            viewHolder.totalSizeView.setText(StringUtils.formatFileSize(totalSize));
        }
    }

    /**
     * Outside selection mode the icon is hidden. In selection mode it shows the checked image when
     * taskMap holds the key and the unchecked one otherwise; with no taskMap set, the icon shows
     * but its image is not changed.
     */
    private void updateDeleteIcon(ImageView delBtn, int taskId){
        if(selectionMode){ // 编辑模式
            delBtn.setVisibility(View.VISIBLE);
            if(null != taskMap){
                DownloadTask buffer = taskMap.get(taskId);
                if(null != buffer){ // 已经选中
                    delBtn.setImageResource(R.drawable.as_a);
                }else{
                    delBtn.setImageResource(R.drawable.at_a);
                }
            }
        }else{
            delBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag; icons change at the next bind, so the caller must refresh the list.
     */
    public void setSelectionMode(boolean isShow){
        selectionMode = isShow;
    }


    public boolean isSelectionMode(){
        return selectionMode;
    }

    /**
     * Stores the reference, not a copy; see taskMap.
     */
    public void setTaskMap(HashMap<Integer, DownloadTask> taskMap) {
        this.taskMap = taskMap;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries count as single rows; bindItemViewHolder then returns early without filling
        // them.
        return  getItem(position) == null ? TYPE_SINGLE : getItem(position).isCollection() ? TYPE_COLLECT : TYPE_SINGLE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }

    /**
     * Views of a single-task row; clicks are bound on itemArea.
     */
    public class SingleViewHolder extends ListViewHolder {
        View itemArea;
        View topPlaceholder;
        View bottomPlaceholder;
        ImageView deleteIcon;
        ImageView coverView;
        TextView percentView;
        TextView titleView;
        TextView indexView;
        ProgressBar progressBar;
        int progressBarHeight;
        TextView stateView;
        TextView sizeView;
        /**
         * Hidden at the start of each single bind and shown only for unwatched state 4 tasks.
         */
        View tipIcon;
        public SingleViewHolder(View itemView) {
            super(itemView);
            itemArea = findView(R.id.rl_area_item);
            topPlaceholder = findView(R.id.view_place_holder);
            bottomPlaceholder = findView(R.id.view_place_holder_bottom);
            deleteIcon = findView(R.id.img_is_del);
            coverView = findView(R.id.film_cover);
            percentView = findView(R.id.tv_task_percent);
            titleView = findView(R.id.film_title);
            indexView = findView(R.id.film_idx);
            progressBar = findView(R.id.pb_offline_download_process);
            // The layout's original bar height, kept to restore it after a state 4 bind sets it to
            // 0.
            progressBarHeight = progressBar.getLayoutParams().height;
            stateView = findView(R.id.tv_download_state);
            sizeView = findView(R.id.tv_film_size);
            tipIcon = findView(R.id.img_tip);
            bindClickListener(itemArea);
        }

    }

    /**
     * Views of a collection row; clicks are bound on itemArea.
     */
    public class CollectViewHolder extends ListViewHolder {
        View itemArea;
        View topPlaceholder;
        View bottomPlaceholder;
        ImageView deleteIcon;
        ImageView coverView;
        TextView titleView;
        TextView episodeCountView;
        TextView cacheCountView;
        TextView totalSizeView;
        View tipIcon;
        public CollectViewHolder(View itemView) {
            super(itemView);
            itemArea = findView(R.id.rl_area_item);
            topPlaceholder = findView(R.id.view_place_holder);
            bottomPlaceholder = findView(R.id.view_place_holder_bottom);
            deleteIcon = findView(R.id.img_is_del);
            coverView = findView(R.id.film_cover);
            titleView = findView(R.id.film_title);
            episodeCountView = findView(R.id.tv_episode_count);
            cacheCountView = findView(R.id.tv_has_cache_count);
            totalSizeView = findView(R.id.tv_all_film_size);
            tipIcon = findView(R.id.img_tip);
            bindClickListener(itemArea);

        }

    }

}
