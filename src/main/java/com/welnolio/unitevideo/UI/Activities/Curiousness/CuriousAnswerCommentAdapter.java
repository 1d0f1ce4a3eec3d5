/*
 * Binds comment rows for a RecyclerView list built on BaseRecyclerViewAdapter. Each row shows the
 * author's avatar, nickname, relative time and content, plus an optional quoted reply and a like
 * box with a count. Every position is inflated as the same CommentHolder layout, and
 * bindItemViewHolder casts each item to CommentInfo before bindComment fills the row. Like state
 * is read from likedMap, which callers replace, merge into or clear through the setters. Those
 * setters redraw nothing, so a change appears only when a row is rebound.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表Adapter
 */
public class CuriousAnswerCommentAdapter extends com.dravilix.base.widget.list.BaseRecyclerViewAdapter {
    private final static String TAG = "ShortCommentAdapter";

    private final int ITEM_TYPE_HEADER = 3;
    private final int ITEM_TYPE_COMMENT = 4;
    private final int ITEM_TYPE_FOOTER = 5;

    private Map<String, Boolean> savedMap = new HashMap<>(); //收藏列表
    /**
     * Keyed by the same value as a comment's id field; a true value checks the row's like box.
     */
    private Map<String, Boolean> likedMap = new HashMap<>(); //点赞列表
    private ShortCommentDetail commentDetail = new ShortCommentDetail();
    private DisplayImageOptions roundedOptions;
    private final DisplayImageOptions plainOptions;

    @Override
    protected void bindItemViewHolder(com.dravilix.base.widget.list.BaseRecyclerViewAdapter.BaseViewHolder holder, Object item) {
        bindComment(holder, (CommentInfo) item);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CuriousAnswerCommentAdapter(Context context) {
        super(context);
        // Avatar options: the loading, empty and failed states all show the same placeholder.
        // Images are cached in memory and on disk and decoded as RGB_565 (two bytes per pixel, no
        // alpha). They are drawn with corners rounded at a 360-pixel radius.
        roundedOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build();
        // Same caching, scaling and decoding as roundedOptions, but with a gray rectangle
        // placeholder and no rounding.
        plainOptions
                = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Fills one comment row, and returns early when data is null or the holder is not a
     * CommentHolder, leaving the row's earlier contents in place. Each step below sets its views
     * in every branch, because holders are recycled and would otherwise keep another comment's
     * state.
     */
    protected void bindComment(BaseViewHolder holder, CommentInfo data) {
        if (data == null || !(holder instanceof CommentHolder)
                || (data == null && holder == null))
            return;
        CommentHolder ch = (CommentHolder) holder;

        // The tag holds the URL last requested for this ImageView. A rebind with the same URL
        // skips the request, so the avatar does not flash back to the placeholder. A different URL
        // or an untagged view starts a new load.
        Object tag = ch.avatarImage.getTag();
        if (tag != null) {
            String strtag = (String) tag;
            if (!strtag.equals(data.user.avatarUrl)) {
                ImageLoader.getInstance().displayImage(data.user.avatarUrl, ch.avatarImage, roundedOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(data.user.avatarUrl, ch.avatarImage, roundedOptions);
        }
        // Stored after the load decision, so the next bind compares against this comment's URL.
        ch.avatarImage.setTag(data.user.avatarUrl);

        ch.nameText.setText(data.user.nickName);
        ch.timeText.setText(DataTranslateUtil.formatRelativeTime(data.createTime));

        if (data.isHot){
            // The two leading spaces make room for the tag. The span covers only index 0, so for
            // content "abc" the text "  abc" draws the tag in place of the first space and keeps
            // the second as a gap.
            SpannableString ss = new SpannableString("  " + data.content);
            // The tag text size is 10dp converted to pixels for the current screen density.
            int textSize = DensityUtils.dip2px(context, 10.0F);
            TextTagDrawable tagDrawable = new TextTagDrawable("最热", textSize, Color.RED, Color.RED, 0);
            // An image span draws its drawable at the drawable's bounds, so these must be set; the
            // intrinsic size fits the tag to its own text.
            tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
            CenteredImageSpan span = new CenteredImageSpan(tagDrawable);
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ch.contentText.setText(ss);
        }else {
            ch.contentText.setText(data.content);
        }

        // The quote block needs both refComment and refComment.content; refComment.user is then assumed non-null. The else branch must
        // hide the block, because recycled rows keep their last visibility.
        if (data.refComment != null && data.refComment.content != null) {
            ch.refContainer.setVisibility(View.VISIBLE);
            ch.refAuthorText.setText("@" + data.refComment.user.nickName);
            ch.refQuoteText.setText(data.refComment.content);
        } else {
            ch.refContainer.setVisibility(View.GONE);
        }
        // Ids missing from the map show unchecked, so a recycled row never keeps an earlier check.
        if (likedMap != null && likedMap.containsKey(data.id)) {
            ch.likeCheckBox.setChecked(likedMap.get(data.id));
        } else {
            ch.likeCheckBox.setChecked(false);
        }

        // When likeCount is 0 but likedMap marks the item liked, "1" is shown so a liked item never shows
        // an empty count. For example, likeCount=0 and liked=true shows "1"; likeCount=0 and not liked shows "".
        if (data.likeCount > 0) {
            ch.likeCountText.setText(DataTranslateUtil.formatCount(data.likeCount));
        } else if (likedMap != null && likedMap.containsKey(data.id) && likedMap.get(data.id)) {
            ch.likeCountText.setText("1");
        } else {
            ch.likeCountText.setText("");
        }

        // Re-enabled on every bind, so a disabled state left from this holder's previous use does
        // not carry over.
        ch.likeCheckBox.setEnabled(true);
    }

    /**
     * Returns null for a null or empty data list and for any position outside 0 to size-1. For
     * example, position 5 in a five-item list gives null rather than throwing.
     */
    public CommentInfo getComment(int position) {
        CommentInfo comment = null;
        if (data != null && data.size() > 0) {
            if (position >= 0 && position < data.size()) {
                comment = (CommentInfo) this.data.get(position);
            }
        }
        return comment;
    }

    @Override
    protected com.dravilix.base.widget.list.BaseRecyclerViewAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every row uses the comment item layout whatever getItemType
        // reports.
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_article_details_comment, parent, false));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setSavedMap(Map<String, Boolean> resourcesSavedData) {
        savedMap = resourcesSavedData;
    }

    /**
     * Keeps the caller's map object itself, so later changes the caller makes to it show on the
     * next bind.
     */
    public void setLikedMap(Map<String, Boolean> resourcesLikedData) {
        likedMap = resourcesLikedData;
    }

    public void addLikedMap(Map<String, Boolean> resourcesLikedData) {
        // Merges into whichever map is current, possibly one passed to setLikedMap, and overwrites
        // entries whose ids already exist.
        likedMap.putAll(resourcesLikedData);
    }

    public void clearLikedMap() {
        likedMap.clear();
    }

    public void setCommentDetail(ShortCommentDetail shortCommentDetail) {
        commentDetail = shortCommentDetail;
    }


    class CommentHolder extends BaseViewHolder {
        TextView likeCountText;
        ImageView avatarImage;
        TextView timeText;
        TextView nameText;
        CheckBox likeCheckBox;
        TextView contentText;
        View settingView;
        LinearLayout refContainer;
        TextView refQuoteText;
        TextView refAuthorText;

        TextView footerText;

        CommentHolder(View itemView) {
            super(itemView);
            likeCountText = (TextView) findView(R.id.tv_num_comment);
            avatarImage = (ImageView) findView(R.id.img_comment_avatar);
            timeText = (TextView) findView(R.id.tv_comment_time);
            nameText = (TextView) findView(R.id.tv_comment_name);
            likeCheckBox = (CheckBox) findView(R.id.cb_comment_zan);
            contentText = (TextView) findView(R.id.tv_comment_content);
            refQuoteText = (TextView) findView(R.id.tv_comment_ref_quote);
            refAuthorText = (TextView) findView(R.id.tv_ref_author_name);
            refContainer = (LinearLayout) findView(R.id.container_ref_comment);
            settingView = findView(R.id.cmt_setting);

            // The whole row and five views inside it are each passed to the base adapter's
            // bindClickListener.
            bindClickListener(findView(R.id.group_like));
            bindClickListener(avatarImage);
            bindClickListener(likeCheckBox);
            bindClickListener(refContainer);
            bindClickListener(settingView);
            bindClickListener(itemView);
        }
    }
}
