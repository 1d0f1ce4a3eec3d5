/*
 * Adapts a list of PublishBundle items into rows that show a cover image, a formatted creation
 * time and a title, for the base RecyclerView adapter to display. The constructor builds one set
 * of image options shared by all rows, createItemViewHolder inflates a row and finds its views,
 * and bindItemViewHolder fills them per item. The time text shows only while showInFullScreen is
 * true, so the flag must be set before rows are bound.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FinishPageRelatedUserVideoListAdapter extends BaseRecyclerViewAdapter<PublishBundle> {

    private DisplayImageOptions displayOptions;
    /**
     * Read on every bind, and changing it does not notify the adapter, so rows already shown keep
     * their old time visibility until they are bound again.
     */
    private boolean showInFullScreen = false;

    public void setShowInFullScreen(boolean showInFullScreen) {
        this.showInFullScreen = showInFullScreen;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, PublishBundle data) {
        // A holder of another type or a null item leaves the row unchanged, still showing its
        // earlier content.
        if (holder == null || !(holder instanceof RelatedUserVideoHolder) || data == null)
            return;
        RelatedUserVideoHolder ruvHolder = (RelatedUserVideoHolder) holder;
        ImageLoader.getInstance().displayImage(data.coverUrl, ruvHolder.coverImage, displayOptions);
        // createTime is passed through ElapsedTimeFormat, so the row shows formatted text rather
        // than the raw value.
        ruvHolder.timeText.setText(ElapsedTimeFormat.formatElapsedTime(data.createTime));
        ruvHolder.titleText.setText(data.title);
        if (showInFullScreen){
            ruvHolder.timeText.setVisibility(View.VISIBLE);
        }else {
            ruvHolder.timeText.setVisibility(View.GONE);
        }
    }

    public FinishPageRelatedUserVideoListAdapter(Context context) {
        super(context);
        // A gray placeholder is used for an empty URL, a failure and while loading; images are
        // cached in memory and on disk and decoded as RGB_565, which has no alpha channel and uses
        // two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 16, 9))
                .build();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_related_user_video, parent, false);
        return new RelatedUserVideoHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // A single row type, so createItemViewHolder always makes a RelatedUserVideoHolder.
        return 0;
    }

    private class RelatedUserVideoHolder extends BaseViewHolder {
        public ImageView coverImage;
        public TextView titleText, timeText;

        public RelatedUserVideoHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.yliruv_cover_img);
            titleText = (TextView) itemView.findViewById(R.id.yliruv_title_iv);
            timeText = (TextView) itemView.findViewById(R.id.yliruv_tv_time);

            // Only the cover and the title are passed to the base adapter's click binding; the
            // time text is not.
            bindClickListener(coverImage);
            bindClickListener(titleText);
        }
    }
}
