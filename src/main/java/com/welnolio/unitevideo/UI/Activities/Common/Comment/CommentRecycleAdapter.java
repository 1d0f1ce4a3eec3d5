/*
 * Binds CommentInfo items into comment rows for CommentModel's list: avatar, VIP badge, name,
 * relative time, text, an optional quoted comment and the like state. Like state and like count
 * come from the LocalStore plugin, keyed by type 2 and the comment id, so redrawing after the
 * store changes is enough to update them. Every item uses view type 0, and setXmlType picks which
 * of two row layouts new holders inflate.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class CommentRecycleAdapter extends BaseRecyclerViewAdapter<CommentInfo> {

    /**
     * 0 selects the default row layout, and any other value selects the alternate one.
     */
    private int layoutType;
    private DisplayImageOptions displayOptions;
    private LocalStore resStateManager;
    public CommentRecycleAdapter(Context context) {
        super(context);
        // Shared by all avatar loads: the same placeholder for an empty URL, a failure and
        // loading, caching in memory and on disk, RGB_565 bitmaps and a rounded displayer.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        this.resStateManager = (LocalStore)FilmtalentApplication.queryPlugin("ResStateMgr");
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, CommentInfo data) {
        // Null data, a null holder or another holder type leaves the row unbound.
        if (data == null || holder == null || !(holder instanceof CommentViewHolder)) {
            return;
        }
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        ImageLoader.getInstance().displayImage(data.user.avatarUrl, commentViewHolder.avatarView, displayOptions);
        UiHelper.setVipVisibility(commentViewHolder.levelView, data.user);
        commentViewHolder.nameView.setText(data.user.nickName);
        commentViewHolder.timeView.setText(DataTranslateUtil.formatRelativeTime(data.createTime));
        // 热门评论带"最热"标签
        if (data.isHot) {
            // Hot comments get a red tag drawn in front of the text; others show plain text.
            setCommentContent(commentViewHolder.contentView, data.content, "最热", 2);
        } else {
            commentViewHolder.contentView.setText(data.content);
        }
        //是否有回复框
        if (data.refComment != null && data.refComment.content != null) {
            commentViewHolder.refContainer.setVisibility(View.VISIBLE);
            commentViewHolder.refAuthorView.setText("@" + data.refComment.user.nickName);
            commentViewHolder.refQuoteView.setText(data.refComment.content);
        } else if (data.refDeleted) {
            // 评论被删除的情况
            commentViewHolder.refContainer.setVisibility(View.VISIBLE);
            commentViewHolder.refAuthorView.setText("@");
            commentViewHolder.refQuoteView.setText(R.string.str_error_remind_comment_del);
        } else {
            commentViewHolder.refContainer.setVisibility(View.GONE);
        }
        //点赞状态和数量
        boolean hasLike = resStateManager.hasKey(2, data.id);

        commentViewHolder.likeCheckBox.setChecked(hasLike);
        int likeNum = resStateManager.getInt(2, data.id);
        // A stored count above 0 is shown shortened; a count of 0 with a local like shows "1", and
        // otherwise the count is blank.
        if (likeNum > 0) {
            commentViewHolder.likeCountView.setText(UiHelper.formatCountShort(likeNum));
        } else if (hasLike) {
            commentViewHolder.likeCountView.setText("1");
        } else {
            commentViewHolder.likeCountView.setText("");
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The layout is read when each holder is created, so changing layoutType does not affect
        // holders that already exist.
        if (layoutType == 0) {
            return new CommentViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.yf_list_item_article_details_comment, parent, false));
        }
        return new CommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.yf_list_item_article_details_comment1, parent, false));
    }

    class CommentViewHolder extends BaseViewHolder {
        TextView likeCountView;
        TextView timeView;
        ImageView avatarView;
        TextView nameView;
        CheckBox likeCheckBox;
        TextView contentView;
        LinearLayout refContainer;
        TextView refQuoteView;
        TextView refAuthorView;
        View settingView;
        ImageView levelView;

        CommentViewHolder(View itemView) {
            super(itemView);
            likeCountView = (TextView) findView(R.id.tv_num_comment);
            timeView = (TextView) findView(R.id.tv_comment_time);
            avatarView = (ImageView) findView(R.id.img_comment_avatar);
            nameView = (TextView) findView(R.id.tv_comment_name);
            likeCheckBox = (CheckBox) findView(R.id.cb_comment_zan);
            contentView = (TextView) findView(R.id.tv_comment_content);
            refContainer = (LinearLayout) findView(R.id.container_ref_comment);
            refQuoteView = (TextView) findView(R.id.tv_comment_ref_quote);
            refAuthorView = (TextView) findView(R.id.tv_ref_author_name);
            settingView = findView(R.id.cmt_setting);
            levelView = (ImageView) findView(R.id.img_user_leve);
            // Clicks on these views go to the listener set by CommentModel, which switches on view
            // id.
            bindClickListener(findView(R.id.group_like));
            bindClickListener(avatarView);
            bindClickListener(likeCheckBox);
            bindClickListener(refContainer);
            bindClickListener(settingView);
            bindClickListener(itemView);

        }

    }

    public void setXmlType(int type) {
        layoutType = type;
    }

    /**
     * set comment  content
     * @param textView               textView
     * @param text                   text
     * @param tagText                tag
     * @param topTagTextSizeInSp     end index of the tag span
     */
    public void setCommentContent(final TextView textView, final String text, final String tagText, final int topTagTextSizeInSp) {
        // Four leading spaces make room for the tag. The span covers positions 0 up to
        // topTagTextSizeInSp, so with 2 the tag image replaces the first two spaces and the other
        // two separate it from the text.
        final SpannableString spannableString = new SpannableString("    " + text);

        int dip10 = DensityUtils.dp2px(context, 10.0F);

        TextTagDrawable topDrawable = new TextTagDrawable(tagText, dip10,
                context.getResources().getColor(R.color.colorTextApp11Red), context.getResources().getColor(R.color.colorTextApp11Red), 0.0F);
        // The span draws the drawable within its bounds, so they are set to its intrinsic size;
        // without bounds the tag would have no size.
        topDrawable.setBounds(0, 0,
                topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());

        spannableString.setSpan(new CenteredImageSpan(topDrawable), 0, topTagTextSizeInSp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }
}
