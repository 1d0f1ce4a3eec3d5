/*
 * Binds clip records to cards that each take half the usable screen width. Each card shows a 16:9
 * cover loaded by Universal Image Loader, the short title, a formatted duration, a marker for the
 * selected clip and an icon for type 3 clips. The screen width captured in the constructor sizes
 * every cover when a ViewHolder is built. selectedIndex is set from outside and compared with each
 * clip's local_index on bind.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class MovieClipsAdapter extends BaseRecyclerViewAdapter<PublishFileEx> {

    public class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        public ImageView coverImage;
        public TextView nameView;
        public TextView durationView;
        public ImageView prevueIcon;
        /**
         * Field initializers run after super(itemView) returns, so findView can already reach the
         * item view when coverArea is set, before the constructor body below uses it.
         */
        public RelativeLayout coverArea = (RelativeLayout) findView(R.id.rl_cover_area);
        public ViewGroup playingTips;

        public ViewHolder(View itemView){
            super(itemView);
            // two covers per row at 16:9
            ViewGroup.LayoutParams params = coverArea.getLayoutParams();
            // On a 1080px screen at density 3, 40dp is 120px, giving width (1080-120)/2 = 480 and
            // height 480/1.7777778 = 270.
            params.width = (screenWidth - DensityUtils.dip2px(context, 40.0F)) / 2;
            params.height = (int)(params.width / 1.7777778f);

            coverImage = (ImageView) findView(R.id.img_movieclips_cover);
            nameView = (TextView) findView(R.id.tv_movieclips_name);
            durationView = (TextView) findView(R.id.tv_video_duration);
            prevueIcon = (ImageView) findView(R.id.img_prevue_ico);
            playingTips = (ViewGroup)findView(R.id.RootPlayingTips);
            bindClickListener(itemView);
        }
    }

    /**
     * Set once in the constructor; holders read it through the outer adapter instance.
     */
    private int screenWidth = 0;
    /**
     * Compared with each clip's local_index, not with its adapter position; -1 until set.
     */
    private int selectedIndex = -1;
    /**
     * The same gray drawable is used for an empty URI, a failure and loading; RGB_565 keeps no
     * alpha and uses two bytes per pixel.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
            .showImageOnFail(R.drawable.border_bg_rectange_gray)
            .showImageOnLoading(R.drawable.border_bg_rectange_gray)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MovieClipsAdapter(Context context) {
        super(context);

        screenWidth = DensityUtils.getScreenWidth(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, PublishFileEx data) {
        // Skips binding for null data or a holder of another type, which leaves the row's old
        // contents.
        if((null == data) || (null==holder)|| !(holder instanceof ViewHolder)){
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;

        ImageLoader.getInstance().displayImage(data.images_phone.img_16_9, viewHolder.coverImage, displayOptions);
        viewHolder.nameView.setText(data.short_title);
        // duration is multiplied by 1000 before formatting, and values of 3600 and up use the
        // hours format. So 4000 becomes 4000000 and gets a string with hours, while 90 becomes
        // 90000 and gets the shorter format.
        if(data.duration >= 3600){
            viewHolder.durationView.setText(StringUtils.formatDurationWithHours((long) (data.duration * 1000)));
        }
        else{
            viewHolder.durationView.setText(StringUtils.formatDuration((long) (data.duration * 1000)));
        }
        // The selected clip gets the highlight color and the playing tip. Other rows use
        // INVISIBLE, so the tip still takes up space and every row keeps the same layout.
        if(selectedIndex == data.local_index){
            viewHolder.nameView.setTextColor(Color.parseColor("#E61616"));
            viewHolder.playingTips.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.nameView.setTextColor(Color.parseColor("#333333"));
            viewHolder.playingTips.setVisibility(View.INVISIBLE);
        }

        // Only type 3 shows the prevue icon; GONE removes the icon from the layout for all other
        // types.
        if(data.type == 3){
            viewHolder.prevueIcon.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.prevueIcon.setVisibility(View.GONE);
        }

    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.yf_item_movieclips_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses a single view type.
        return 0;
    }

    public void setSelectedIndex(int idx){
        selectedIndex = idx;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }


}
