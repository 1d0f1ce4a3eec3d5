/*
 * Binds question-style items into rows of yf_list_item_curiousness: a bold title, text extracted
 * from JSON content, the author's name and round avatar, a comment count and a like state. The
 * like checkbox and like count are read from an optional likeMap keyed by item id, which the owner
 * sets with setLikeMap and the adapter reads on each bind. Taps on the row, avatar, menu and
 * checkbox are wired through the base adapter's bindClickListener. Every position uses the same
 * view type.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.Map;

public class CuriousnessListAdapter extends BaseRecyclerViewAdapter<CuriousnessInfo> {
    /**
     * One placeholder drawable serves for empty URL, load failure and loading. Images are cached
     * in memory and on disk, decoded as RGB_565 and drawn with a 360-pixel corner radius.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * Keyed by item id. The reference is kept as given, so changes the owner makes appear on the
     * next bind.
     */
    private Map<String,Boolean> likeMap;
    public CuriousnessListAdapter(Context context) {
        super(context);
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder viewHolder, CuriousnessInfo data) {
        // A missing item or holder leaves the row untouched.
        if(data == null || viewHolder == null){
            return;
        }
        CuriousnessViewHolder holder = (CuriousnessViewHolder)viewHolder;

        // The bold span covers the whole title.
        SpannableString ss = new SpannableString(data.title);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(ss);
        holder.contentView.setText(DataTranslateUtil.extractJsonTexts(data.content));
        holder.userNameView.setText(data.userInfo.nickName);
        ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl, holder.userHeadView, imageOptions);
        setCountText(holder.commentCountView,data.commentCount);
        if (likeMap!=null){
            // Logs the like entry for each bound item, but only when a map is set.
            UiLogger.debug("20",data.title + "  ,id:" + data.id + ",likeMap.get(data.id) = " + likeMap.get(data.id));
        }
        // The checkbox follows likeMap, and an id with no entry shows unchecked.
        if(likeMap!=null && likeMap.containsKey(data.id)){
            holder.likeCheckBox.setChecked(likeMap.get(data.id));
        }else{
            holder.likeCheckBox.setChecked(false);
        }

        // A positive server count wins. Otherwise a local like shows "1". Example: likeCount 0 with
        // likeMap id -> true shows "1".
        if(data.likeCount > 0){
            holder.likeCountView.setText(DataTranslateUtil.formatCount(data.likeCount));
        }else if(likeMap!=null && likeMap.containsKey(data.id) && likeMap.get(data.id)){
            holder.likeCountView.setText("1");
        }else{
            holder.likeCountView.setText("");
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.yf_list_item_curiousness,parent,false);
        return new CuriousnessViewHolder(convertView);
    }

    @Override
    protected int getItemType(int position) {
        // A single view type, so createItemViewHolder always builds a CuriousnessViewHolder.
        return 0;
    }

    /**
     * Replacing the map doesn't redraw rows; only the next bind reads it.
     */
    public void setLikeMap(Map<String, Boolean> likeMap) {
        this.likeMap = likeMap;
    }

    /**
     * Counts of zero or less show an empty string rather than "0". Example: 0 gives "", a positive
     * count is formatted by formatCount.
     */
    private void setCountText(TextView consumeTv,int count){
        if(count > 0){
            consumeTv.setText(DataTranslateUtil.formatCount(count));
        }else{
            consumeTv.setText("");
        }
    }

    private class CuriousnessViewHolder extends BaseViewHolder{
        RelativeLayout rootLayout;
        TextView titleView;
        TextView contentView;
        TextView userNameView;
        TextView commentCountView;
        TextView likeCountView;

        ImageView userHeadView;
        ImageView menuView;
        CheckBox likeCheckBox;

        public CuriousnessViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ylic_root);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_cnt);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like_cnt);
            userHeadView = (ImageView) itemView.findViewById(R.id.user_head);
            menuView = (ImageView) itemView.findViewById(R.id.menu);
            likeCheckBox = (CheckBox) itemView.findViewById(R.id.cb_like);
            // These four views report taps through the base adapter's item click listener.
            bindClickListener(rootLayout);
            bindClickListener(userHeadView);
            bindClickListener(menuView);
            bindClickListener(likeCheckBox);
        }
    }
}
