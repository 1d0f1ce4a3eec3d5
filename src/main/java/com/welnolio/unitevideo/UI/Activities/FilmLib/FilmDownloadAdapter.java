/*
 * Fills list rows for FilmDownloadItem entries with a title, a formatted duration and a look
 * chosen by download state. Each row's item area forwards clicks through the base adapter.
 * Selection is shown only for idle items, and active or done items show a state icon instead.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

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

public class FilmDownloadAdapter extends BaseListViewAdapter<FilmDownloadItem> {
    public FilmDownloadAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, FilmDownloadItem data, int position) {
        if (null != data && null != holder) {
            DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
            viewHolder.nameView.setText(data.title);
            // Durations above one hour (3,600,000 ms) use the long format: 4,000,000 ms is long,
            // while exactly 3,600,000 ms is short.
            if (data.durationMs > 3600 * 1000) {
                viewHolder.durationView.setText(StringUtils.formatLongDuration(data.durationMs));
            } else {
                viewHolder.durationView.setText(StringUtils.formatShortDuration(data.durationMs));
            }
            // A state other than the three constants changes neither background nor icon, so the
            // row keeps what its recycled view last showed.
            if (data.state == FilmDownloadItem.STATE_IDLE) {
                // Only idle items show selection, with the red border for selected and the plain
                // border otherwise.
                if (data.selected) {
                    viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_red_t20);
                } else {
                    viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
                }
                viewHolder.stateIcon.setVisibility(View.GONE);
            } else if (data.state == FilmDownloadItem.STATE_ACTIVE) {
                viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setImageResource(R.drawable.bz_e);
            } else if (data.state == FilmDownloadItem.STATE_DONE) {
                viewHolder.itemArea.setBackgroundResource(R.drawable.border_corners_one_px_color_fs);
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setImageResource(R.drawable.by_e);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_film_details_download_single, null));
    }

    @Override
    public void setData(List<FilmDownloadItem> data) {
        // Only delegates to the base class.
        super.setData(data);
    }

    public class DownloadViewHolder extends BaseListViewAdapter.ListViewHolder {
        TextView nameView;
        TextView durationView;
        LinearLayout itemArea;
        ImageView stateIcon;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_cache_name);
            durationView = (TextView) findView(R.id.tv_cache_duration);
            itemArea = (LinearLayout) findView(R.id.ll_area_item);
            stateIcon = (ImageView) findView(R.id.img_download_state);

            // Only the item area is clickable, not the whole inflated row.
            bindClickListener(itemArea);
        }
    }
}
