/*
 * Shows a list of PublishFileEx clips as Model_U006 cards, each with its short title, 16:9 phone
 * cover, duration and a hidden mask. All rows use one item type. The host sets selectedPosition,
 * and each bind compares it with the clip's own local_index, not with the row position, to pick a
 * red or dark-gray title colour. setSelectedPosition does not refresh the list, so the caller must
 * trigger a rebind for the new highlight to appear.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U006;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class MovieClipsFragmentAdapter extends BaseRecyclerViewAdapter<PublishFileEx> {
    /**
     * Starts at -1, so a title turns red only once a caller stores a value equal to some clip's
     * local_index.
     */
    public int selectedPosition = -1;

    public MovieClipsFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, PublishFileEx data) {
        if (data == null || holder == null) {
            return;
        }

        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.clipView.setContentText(data.short_title);
            mHolder.clipView.loadCover(data.images_phone.img_16_9);
            mHolder.clipView.setMaskVisible(false);
            mHolder.clipView.setVideoDuration(data.duration);
            // 当前选中的片段高亮显示
            if (selectedPosition == data.local_index) {
                mHolder.clipView.setContentTextColor(Color.parseColor("#E61616"));
            } else {
                mHolder.clipView.setContentTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout parameters declared on the item's XML root
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_item_movieclips_fragment_adapter, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setSelectedPosition(int mPosition) {
        // Only stores the value; the caller must notify the adapter for already bound rows to
        // change colour.
        selectedPosition = mPosition;
    }

    public class ViewHolder extends BaseViewHolder {
        public Model_U006 clipView;

        public ViewHolder(View itemView) {
            super(itemView);
            clipView = findView(R.id.m_u006_movie_clips);
            // The whole item view receives the click listener, not just the clip view.
            bindClickListener(itemView);
        }
    }
}
