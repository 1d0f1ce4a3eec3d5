/*
 * Feeds a RecyclerView for a short-comment detail screen. Position 0 shows the short comment
 * itself, taken from the ShortCommentDetail passed to setShortCommentDetail. Position 1 is a title
 * row with the reply count. Positions from 2 on are CommentInfo replies from the base adapter's
 * data list. Like states and counts are read from a LocalStore plugin: key group 11 for the short
 * comment and 2 for replies. The saved state of the related film comes from the map given to
 * setResourcesSavedData. getItemCount, getItemType and getComment share the two-row offset.
 * onBindViewHolder also accounts for the optional header and footer and fires the last-item
 * listener.
 */
package com.welnolio.unitevideo.UI.Activities.ShortComment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserItem_H004;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses the raw base adapter, so rows arrive as Object and are cast to CommentInfo when bound.
 */
public class ShortCommentAdapter extends BaseRecyclerViewAdapter {
    private static final String TAG = "ShortCommentAdapter";
    private Context mContext;
    /**
     * The three view types are positive and distinct, so they never equal the negative types used
     * for header and footer rows.
     */
    private final int viewTypeTitle = 3;
    private final int viewTypeShortComment = 4;
    private final int viewTypeComment = 5;
    /**
     * Looked up by name when the adapter is built and cast to LocalStore. It is read on every bind
     * for like flags and counts.
     */
    protected LocalStore resStateManager;

    private DisplayImageOptions avatarImageOptions;
    private final DisplayImageOptions placeholderImageOptions;

    /**
     * Keyed by film id as a string. It starts empty, so a lookup returns null and the film shows
     * as not saved.
     */
    private Map<String, Boolean> resourcesSavedData = new HashMap<>();

    /**
     * A default instance keeps the field non-null until setShortCommentDetail replaces it.
     */
    private ShortCommentDetail shortCommentDetail = new ShortCommentDetail();

    public ShortCommentAdapter(Context context) {
        super(context);
        mContext = context;
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

        avatarImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();

        placeholderImageOptions = new DisplayImageOptions.Builder()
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

    @Override
    protected void bindItemViewHolder(BaseViewHolder viewHolder, Object object) {
        // object is null for rows 0 and 1, because getComment maps them to negative indexes.
        bindViewHolderData(viewHolder, (CommentInfo) object);
    }

    @Override
    public Object getItem(int position) {
        // Delegates so the two-row position offset lives only in getComment.
        return getComment(position);
    }

    protected void bindViewHolderData(final BaseViewHolder viewHolder, CommentInfo commentInfo) {
        if (viewHolder instanceof ShortCommentViewHolder) {
            ShortCommentViewHolder vh = (ShortCommentViewHolder) viewHolder;
            vh.userItem.setData(shortCommentDetail.userInfo);
            vh.userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetail.createTime));
            // Type 10 with a named topic puts a tappable topic link before the content. In that
            // case topic must be non-null.
            if (shortCommentDetail.type == 10
                    && !TextUtils.isEmpty(shortCommentDetail.topic.name)) {
                setLinkText(vh.contentView,
                        buildTopicLink(shortCommentDetail.topic.name, shortCommentDetail.content, shortCommentDetail.topicId),
                        mContext.getResources().getColor(R.color.colorTextApp5));
            } else {
                vh.contentView.setText(shortCommentDetail.content);
            }

            // Only the first entry of userWorks is shown, and only when its resource is a
            // FilmInfo.
            if (shortCommentDetail.userWorks != null && shortCommentDetail.userWorks.size() > 0) {
                vh.relatedFilmItem.setVisibility(View.VISIBLE);
                Object tmp = shortCommentDetail.userWorks.get(0).resource;
                if (tmp instanceof FilmInfo) {
                    FilmInfo filmInfo = (FilmInfo) tmp;
                    if (filmInfo != null) {    // 相关影片信息
                        vh.relatedFilmItem.bind(filmInfo);
                        vh.relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);
                        // The key is the film id turned into a string to match the map's keys. A
                        // missing key counts as not saved.
                        Boolean saved = resourcesSavedData.get("" + filmInfo.fid);
                        if (saved == null)
                            saved = false;
                        vh.relatedFilmItem.getSaveCb().setChecked(saved);
                        vh.relatedFilmItem.getSaveCb().setEnabled(true);
                    } else {
                        Log.e(TAG, "filmInfo == null");
                    }
                }
            } else {
                vh.relatedFilmItem.setVisibility(View.GONE);
            }

            // Group 11 holds the short comment's like count and local like flag.
            int likeCnt = resStateManager.getInt(11, shortCommentDetail.id);
            vh.likeCheckBox.setText(DataTranslateUtil.formatCount(likeCnt));
            Boolean likStateLocal = resStateManager.hasKey(11, shortCommentDetail.id);
            // A locally liked comment never shows 0. With a count of 0 and the flag set, the label
            // reads "1".
            if (likStateLocal && likeCnt <= 0) {
                vh.likeCheckBox.setText("1");
            }
            vh.likeCheckBox.setChecked(likStateLocal);
            vh.likeCheckBox.setEnabled(true);

        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) viewHolder;
            // The label is the yf_comment text followed by the count in brackets. With 12
            // comments, it is that text plus "(12)".
            vh.subTitleView.setTitle(mContext.getResources().getText(R.string.yf_comment) + "(" + shortCommentDetail.commentCount + ")");

        } else if (viewHolder instanceof CommentHolder) {
            if (commentInfo == null || viewHolder == null) return;
            CommentHolder vh = (CommentHolder) viewHolder;
            // The tag holds the last avatar URL loaded into this view. A rebind with the same URL
            // skips the reload, so the avatar does not flicker. A null tag always loads.
            Object tag = vh.avatarView.getTag();
            if (tag != null) {
                String tmp = (String) tag;
                if (!tmp.equals(commentInfo.user.avatarUrl)) {
                    ImageLoader.getInstance().displayImage(commentInfo.user.avatarUrl, vh.avatarView, avatarImageOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(commentInfo.user.avatarUrl, vh.avatarView, avatarImageOptions);
            }
            // Set after the load, so the next bind compares against the URL shown now.
            vh.avatarView.setTag(commentInfo.user.avatarUrl);    // 绑定标记，防止重复loadimage

            vh.nameView.setText(commentInfo.user.nickName);
            vh.timeView.setText(DataTranslateUtil.formatRelativeTime(commentInfo.createTime));
            if (commentInfo.isHot) {
                // Two leading spaces: the span below replaces the first one with the tag, and the
                // second separates the tag from the text.
                SpannableString spannableString = new SpannableString("  " + commentInfo.content);
                // A 10 dp tag text size, converted to pixels for this screen's density.
                int textSize = DensityUtils.dip2px(mContext, 10);
                TextTagDrawable drawable = new TextTagDrawable("最热", textSize, Color.RED, Color.RED, 0);
                // A drawable's bounds start empty. Setting them to the intrinsic size gives the
                // span something to draw.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.contentView.setText(spannableString);
            } else {
                vh.contentView.setText(commentInfo.content);
            }

            // The quote shows only when the referenced comment has content. refComment.user must
            // then be non-null.
            if (commentInfo.refComment != null && commentInfo.refComment.content != null) {
                vh.refContainer.setVisibility(View.VISIBLE);
                vh.refAuthorView.setText("@" + commentInfo.refComment.user.nickName);
                vh.refQuoteView.setText(commentInfo.refComment.content);
            } else {
                vh.refContainer.setVisibility(View.GONE);
            }

            // Group 2 holds reply likes, kept apart from the short comment's group 11.
            boolean likStateLocal = resStateManager.hasKey(2, commentInfo.id);
            vh.likeCheckBox.setChecked(likStateLocal);

            // A positive count is formatted. A liked reply with no count shows "1". Otherwise the
            // label is blank rather than "0".
            int cnt = resStateManager.getInt(2, commentInfo.id);
            if (cnt > 0) {
                vh.likeCountView.setText(DataTranslateUtil.formatCount(cnt));
            } else if (likStateLocal) {
                vh.likeCountView.setText("1");
            } else {
                vh.likeCountView.setText("");
            }
            vh.likeCheckBox.setEnabled(true);

        }
    }

    /**
     * Builds HTML for a link whose href carries the topic id as a query value and whose text is
     * the topic name, followed by the comment. Each piece is escaped, so user text such as "a<b"
     * shows literally as a&lt;b instead of being parsed as markup.
     */
    private Spanned buildTopicLink(String superLinkText, String comment, String resId) {
        StringBuffer sb = new StringBuffer();
        sb.append("<a href=\"");
        sb.append("naifei://topic/detail?topic_id=")
                .append(escapeHtml(resId));
        sb.append("\">");
        sb.append(escapeHtml(superLinkText));
        sb.append("</a>");
        sb.append(escapeHtml(comment));
        return Html.fromHtml(sb.toString());
    }

    private static String escapeHtml(String text) {
        // String.valueOf turns a null into the text "null" before encoding.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * LinkMovementMethod makes the links respond to taps. UiHelper then sets the link colour.
     */
    private void setLinkText(TextView tv, Spanned text, int superLinkTextColor) {
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        UiHelper.setLinkColor(superLinkTextColor, tv);
    }

    public CommentInfo getComment(int position) {
        // Skips the short-comment row and the title row: position 2 gives data[0], and position 5
        // gives data[3]. Positions 0 and 1, and any index out of range, give null.
        int index = position - 2;
        return (data != null) && (data.size() > 0) && (index >= 0)
                && (index < data.size()) ? (CommentInfo) data.get(index) : null;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case viewTypeShortComment:
                View itemView = LayoutInflater.from(mContext).inflate(
                        R.layout.yf_list_item_short_comment1, parent, false);
                holder = new ShortCommentViewHolder(itemView);
                break;
            case viewTypeTitle:
                ModelSubTitle_W005 modelSubTitle_w005 = new ModelSubTitle_W005(mContext);
                holder = new TitleViewHolder(modelSubTitle_w005);
                break;
            case viewTypeComment:
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.yf_list_item_article_details_comment, parent, false);
                holder = new CommentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        // The layout is fixed: the short comment first, then the title, then the replies.
        if (position == 0) {
            return viewTypeShortComment;
        } else if (position == 1) {
            return viewTypeTitle;
        }
        return viewTypeComment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // offset counts the header and footer rows that are not part of the content.
        int viewType = getItemViewType(position);
        int offset = 0;
        if (headerView != null) {
            offset++;
        }
        if (footerView != null && footerEnabled) {
            offset++;
        }

        // Fires when the last adapter position is bound, if the footer is enabled and at least one
        // non-header or non-footer row exists.
        if (lastItemVisibleListener != null && footerEnabled) {
            int realDataCount = getItemCount() - offset;
            if (realDataCount > 0 && position == getItemCount() -1) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }
        // negative view types mark the header and footer rows
        if (viewType != -30481 &&
                viewType != -30482) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            baseHolder.bindPosition = (headerView != null) ? position - 1 : position;
            // The position is corrected for the header here, and getComment then subtracts the two
            // fixed rows.
            CommentInfo shortComment = getComment(headerView != null ? position - 1 : position);
            bindViewHolderData(baseHolder, shortComment);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // With no replies, only the short-comment row is counted. The title row is left out too.
        if (data == null || data.size() == 0) {
            itemCount = 1;

        } else {
            // For example, 3 replies, a header and an enabled footer give 3 + 2 + 1 + 1 = 7 rows.
            itemCount = data.size() + 2;
        }

        if (headerView != null) {
            itemCount++;
        }
        if (footerView != null && footerEnabled) {
            itemCount++;
        }
        return itemCount;
    }

    private class TitleViewHolder extends BaseViewHolder {

        ModelSubTitle_W005 subTitleView;
        /**
         * 16 dp, converted to pixels and applied as top and bottom padding.
         */
        int padding = DensityUtils.dip2px(mContext, 16);

        public TitleViewHolder(View itemView) {
            super(itemView);
            subTitleView = (ModelSubTitle_W005) itemView;
            subTitleView.setPadding(0, padding, 0, padding);
            // Hides the "more" text, which the title row here does not use.
            subTitleView.moreTv.setVisibility(View.GONE);
        }
    }

    public class CommentHolder extends BaseViewHolder {
        TextView likeCountView = (TextView) findView(R.id.tv_num_comment);
        ImageView avatarView = (ImageView) findView(R.id.img_comment_avatar);
        TextView timeView = (TextView) findView(R.id.tv_comment_time);
        TextView nameView = (TextView) findView(R.id.tv_comment_name);
        CheckBox likeCheckBox = (CheckBox) findView(R.id.cb_comment_zan);
        TextView contentView = (TextView) findView(R.id.tv_comment_content);
        LinearLayout refContainer = (LinearLayout) findView(R.id.container_ref_comment);
        TextView refQuoteView = (TextView) findView(R.id.tv_comment_ref_quote);
        TextView refAuthorView = (TextView) findView(R.id.tv_ref_author_name);
        View settingView = findView(R.id.cmt_setting);
        TextView unusedTextView;

        /**
         * The like group, the avatar, the like box, the quote, the settings icon and the whole row
         * are each registered with the base adapter's click handling.
         */
        CommentHolder(View itemView) {
            super(itemView);
            bindClickListener(findView(R.id.group_like));
            bindClickListener(avatarView);
            bindClickListener(likeCheckBox);
            bindClickListener(refContainer);
            bindClickListener(settingView);

            bindClickListener(itemView);
        }

    }

    /**
     * Stores the caller's map itself, so later changes to it show on the next bind.
     */
    public void setResourcesSavedData(Map<String, Boolean> resourcesSavedData) {
        this.resourcesSavedData = resourcesSavedData;
    }

    /**
     * Does not refresh any rows. The new detail appears at the next bind of rows 0 and 1.
     */
    public void setShortCommentDetail(ShortCommentDetail detail) {
        shortCommentDetail = detail;
    }

    public class ShortCommentViewHolder extends BaseViewHolder {
        ModelUserItem_H004 userItem = (ModelUserItem_H004) findView(R.id.ylisc_user_item);
        TextView contentView = (TextView) findView(R.id.ylisc_short_comment_content);
        ModelRelatedFilmItem_U011 relatedFilmItem = (ModelRelatedFilmItem_U011) findView(R.id.ylisc_relate_film_item);
        CheckBox likeCheckBox = (CheckBox) findView(R.id.cb_short_comment_zan);
        ImageView settingView = (ImageView)findView(R.id.short_comment_iv_setting);

        public ShortCommentViewHolder(View itemView) {
            super(itemView);
            // Removes any line limit so the full short comment is shown.
            contentView.setMaxLines(Integer.MAX_VALUE);
            bindClickListener(userItem.avatarView);
            bindClickListener(likeCheckBox);
            bindClickListener(relatedFilmItem.getSaveCb());
            bindClickListener(relatedFilmItem);
            bindClickListener(settingView);
        }
    }
}
