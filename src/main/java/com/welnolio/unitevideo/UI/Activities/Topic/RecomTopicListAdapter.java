/*
 * Adapts topic records into cards. Each card is half of the screen width minus 40dp wide and 16:9
 * in shape, and shows a rounded cover with the truncated topic name. Left and right margins depend
 * on whether a card is the first or the last item. Only taps on the cover reach the click listener
 * of the base adapter.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RecomTopicListAdapter extends BaseRecyclerViewAdapter<TopicInfo> {
    private final DisplayImageOptions imageOptions;
    public RecomTopicListAdapter(Context context) {
        super(context);
        // The first argument is 3dp converted to pixels for this screen's density.
        RoundedCornerDisplayer displayer = new RoundedCornerDisplayer(DensityUtils.dip2px(context,3),15,109,62);
        // An empty URI shows the plain gray shape, while loading and failure show the gray
        // bordered one. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no
        // alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, TopicInfo data) {
        if(holder instanceof RecomTopicViewHolder){
            RecomTopicViewHolder realHolder = (RecomTopicViewHolder)holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)realHolder.rootView.getLayoutParams();
            // The last-item check runs first, so a single-item list gets 8dp on both sides instead
            // of the first card's 16dp left margin. Middle cards get 8dp on the left only.
            if(getPosition(data) == this.data.size()-1){
                layoutParams.setMargins(DensityUtils.dip2px(context,8),0,DensityUtils.dip2px(context,8),0);
            }else if(getPosition(data) == 0){
                layoutParams.setMargins(DensityUtils.dip2px(context,16),0,0,0);
            }else {
                layoutParams.setMargins(DensityUtils.dip2px(context,8),0,0,0);
            }
            realHolder.rootView.setLayoutParams(layoutParams);
            // The topic name is shortened by truncateName with 16 before display.
            realHolder.titleText.setText(DataTranslateUtil.truncateName(data.name,16));
            ImageLoader.getInstance().displayImage(data.cover,realHolder.coverImage,imageOptions);
        }
    }

    /**
     * Matches the card size set in the view holder: a 1080px-wide screen at density 3 gives (1080
     * - 120) / 2 = 480px wide and 480 * 9 / 16 = 270px high.
     */
    private int calcCoverHeight(){
        int w = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context,40))/2;
        return (int)(w*9f/16f);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_recom_topic,parent,false);
        return new RecomTopicViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Counts the data items, adds one for a header and one for a footer only when the footer
        // exists and footerEnabled is true; a null list counts as 0.
        int dataSize = data == null ? 0 :data.size();
        dataSize = headerView == null ?dataSize:dataSize+1;
        dataSize = (footerView == null || !footerEnabled) ?dataSize:dataSize+1;
        return dataSize == 0 ?0:dataSize;
    }

    private class RecomTopicViewHolder extends BaseViewHolder{
        RelativeLayout rootView;
        ImageView coverImage;
        TextView titleText;
        public RecomTopicViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout)itemView.findViewById(R.id.ylirt_root);
            coverImage = (ImageView)itemView.findViewById(R.id.ylirt_iv);
            titleText = (TextView)itemView.findViewById(R.id.ylirt_tv);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)rootView.getLayoutParams();
            // Card size is fixed once per holder from the screen width, so a width change made
            // later is not applied to holders already built.
            layoutParams.width = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context,40))/2;
            layoutParams.height = layoutParams.width*9/16;
            rootView.setLayoutParams(layoutParams);
            // Only the cover image is bound for clicks, so taps on the title text are not
            // reported.
            bindClickListener(coverImage);
        }
    }
}
