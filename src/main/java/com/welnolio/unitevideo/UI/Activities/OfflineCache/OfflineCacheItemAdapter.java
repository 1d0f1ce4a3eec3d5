/*
 * Binds OfflineCacheItem entries into list rows, picking a normal or a full-screen row layout from
 * the fullScreen flag. Each bind shows the title and a formatted duration, and sets the border and
 * status icon from state. It also shows the play icon only on the row whose cacheId equals
 * selectedIndex. The layout is chosen only when a holder is created, so setFullScreen should be
 * called before the list first builds its rows; setSelectedIndex redraws the list on its own, but
 * setFullScreen does not.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

/**
 * 离线视频单个选集适配器
 */

public class OfflineCacheItemAdapter extends BaseListViewAdapter<OfflineCacheItem> {
    /**
     * Compared with each item's cacheId, not its position; -1 marks no row unless some item has
     * cacheId -1.
     */
    private int selectedIndex = -1;
    private boolean fullScreen = false;

    public OfflineCacheItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder viewHolder = null;
        // Holders made before a setFullScreen change keep the layout they were inflated with.
        if(fullScreen){
            viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_details_download_single_full_screen,null));
        }else{
            viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_details_download_single,null));
        }
        return viewHolder;
    }

    @Override
    public void setData( List<OfflineCacheItem> items) {
        super.setData(items);
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, OfflineCacheItem item, int position) {
        if(null == item || null == holder){
            return;
        }
        ViewHolder viewHolder = (OfflineCacheItemAdapter.ViewHolder) holder;
        viewHolder.nameView.setText(item.title);
        // An hour is 3600 seconds, so 3700 uses the hour format and 1800 the minute format; both
        // get milliseconds, so 1800 is passed as 1800000.
        if(item.durationSeconds >= 60*60){
            viewHolder.durationView.setText(StringUtils.formatHourDuration(item.durationSeconds*1000));
        }else{
            viewHolder.durationView.setText(StringUtils.formatMinuteDuration(item.durationSeconds*1000));
        }
        if(item.state == OfflineCacheItem.STATE_DONE){
            // In full screen the border is never set, so the layout's own background stays.
            if(!fullScreen){
                if(item.highlighted){
                    viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
                }else {
                    viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
                }
            }
            // INVISIBLE keeps the icon's space, whereas the play icon below uses GONE.
            viewHolder.stateIcon.setVisibility(View.INVISIBLE);

        }else if(item.state == OfflineCacheItem.STATE_PAUSED){
            if(!fullScreen){
                viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            }
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setImageResource(R.drawable.bz_e);
        }else if(item.state == OfflineCacheItem.STATE_DOWNLOADING){
            if(!fullScreen){
                viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
            }
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setImageResource(R.drawable.by_e);
        }
        if(selectedIndex == item.cacheId){
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.playIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Takes a cacheId and rebinds every visible row so the play icon moves.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; it takes effect on holders created and rows bound afterwards.
     */
    public void setFullScreen(boolean isFullScreen){
        fullScreen = isFullScreen;
    }

    public class ViewHolder extends ListViewHolder {
        TextView nameView;
        TextView durationView;
        LinearLayout itemArea;
        ImageView stateIcon;
        ImageView playIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = findView(R.id.tv_cache_name);
            durationView = findView(R.id.tv_cache_duration);
            itemArea = findView(R.id.ll_area_item);
            stateIcon = findView(R.id.img_download_state);
            playIcon = findView(R.id.img_play_ico);
            bindClickListener(itemArea);
        }

    }
}
