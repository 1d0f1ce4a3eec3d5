/*
 * Shows a list of clips, one row per PublishFileEx, with a rounded thumbnail, a formatted duration
 * and a short title. The base adapter inflates each row through createItemViewHolder and fills it
 * through bindItemViewHolder. Each holder sets up its image options once, when it is built, and
 * hands its root layout to the base holder's click binding.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class ClipNewsAdapter extends BaseRecyclerViewAdapter<PublishFileEx> {

    public ClipNewsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, PublishFileEx data) {
        // Null items and holders of another class are skipped, so the row keeps whatever it showed
        // before.
        if (data != null && (holder instanceof ClipNewsViewHolder)) {
            ((ClipNewsViewHolder)holder).bind(data);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_clip_news, parent, false);
        ClipNewsViewHolder viewHolder = new ClipNewsViewHolder(view);
        return viewHolder;
    }

    @Override
    protected int getItemType(int position) {
        // There is only one row type, so every position reports 0, and createItemViewHolder can
        // ignore viewType.
        return 0;
    }

    private class ClipNewsViewHolder extends BaseViewHolder {
        RelativeLayout rootLayout;
        ImageView thumbnail;
        TextView durationText;
        TextView descText;
        private final DisplayImageOptions displayOptions;

        public ClipNewsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ycn_root);
            thumbnail = (ImageView) itemView.findViewById(R.id.ycn_img);
            durationText = (TextView) itemView.findViewById(R.id.ycn_video_duration);
            descText = (TextView) itemView.findViewById(R.id.ycn_desc);
            // The same white drawable stands in for an empty URI, a failed load and a load in
            // progress. Images are cached in memory and on disk, and RGB_565 uses two bytes per
            // pixel instead of the four that ARGB_8888 uses.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.yf_btn_background_white)
                    .showImageOnFail(R.drawable.yf_btn_background_white)
                    .showImageOnLoading(R.drawable.yf_btn_background_white)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedCornerDisplayer(0, 0, 109, 62))
                    .build();

            // The whole row, not a single child view, is registered as the click target.
            bindClickListener(rootLayout);
        }

        public void bind(PublishFileEx publishFileEx) {
            // Duration is multiplied by 1000 before formatting, so it is read as seconds and
            // formatDuration gets milliseconds. For example, 90.5 becomes 90500; the long cast
            // drops any fraction of a millisecond.
            durationText.setText(StringUtils.formatDuration((long) (publishFileEx.duration * 1000)));
            descText.setText(publishFileEx.short_title);
            // Only the 16:9 phone image is used. images_phone must be non-null, or binding throws
            // a NullPointerException.
            UiHelper.loadImageOnce(publishFileEx.images_phone.img_16_9, thumbnail, displayOptions);
        }
    }
}
