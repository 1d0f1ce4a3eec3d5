/*
 * Renders each TopicInfo as a card with a truncated title, a cover image, and a row of participant
 * avatars with a user count. Every row uses one view type and one layout. The holder sizes the
 * card from the screen width and registers the cover as the only click target; the topic list
 * screen uses that click to open a topic.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H002;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseRecyclerViewAdapter<TopicInfo> {
    private List<String> avatarUrls = new ArrayList<>();
    private DisplayImageOptions coverOptions;
    public TopicListAdapter(Context context) {
        super(context);
        coverOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)         // 可以选择缓存
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0,0,16,9))
                .build();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_list_item_topic,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return  viewHolder;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, TopicInfo data) {
        if(holder != null && data != null){
            ViewHolder viewHolder = (ViewHolder)holder;
            // The title goes through truncateName with a limit of 21.
            viewHolder.titleView.setText(DataTranslateUtil.truncateName(data.name,21));
            ImageLoader.getInstance().displayImage(data.cover, viewHolder.coverView,coverOptions);
            // avatarUrls is a single list shared by every bind and is cleared first, so each row
            // gets only its own users' avatars.
            avatarUrls.clear();
            for(int i=0;i<data.users.size();i++){
                avatarUrls.add(data.users.get(i).avatarUrl);
            }
            // With no users the whole user row is hidden; otherwise the count text is
            // data.userCount formatted into the string resource.
            if(avatarUrls.size()>0){
                viewHolder.userItemView.setVisibility(View.VISIBLE);
                viewHolder.userItemView.avatar.setImage(avatarUrls);
                viewHolder.userItemView.setUserName(String.format(context.getString(R.string.yf_film_details_relate_topic_user_num),data.userCount));
            }else{
                viewHolder.userItemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder{
        TextView titleView;
        ImageView coverView;
        RelativeLayout rootLayout;    //16:9比例，与图片显示一致
        Model_H002 userItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.ylit_tv);
            coverView = (ImageView) itemView.findViewById(R.id.ylit_iv);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ylit_root);
            userItemView = (Model_H002) findView(R.id.ylit_user_item);
            adjustCoverHeight(rootLayout);
            bindClickListener(coverView);
        }
    }
    /**
     * Sets the height to (screen width - 32 dp) * 9/16 + 32 dp. Example: a width of 1080 px at 3x
     * density gives 32 dp = 96 px; (1080 - 96) * 9 / 16 = 553.5, plus 96 is 649.5, truncated to
     * 649 px. The container's layout params must be LinearLayout params for the cast to succeed.
     */
    private void adjustCoverHeight(RelativeLayout container){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        int w = DensityUtils.getScreenWidth(context);
        int h = DensityUtils.dp2px(context, 32.0F);
        layoutParams.height = (int) ((w - h) * 9.0F / 16.0F + h);
        container.setLayoutParams(layoutParams);
    }
}
