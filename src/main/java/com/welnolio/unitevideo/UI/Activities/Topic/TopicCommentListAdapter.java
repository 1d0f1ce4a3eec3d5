/*
 * Binds a list of ShortCommentDetail items for a topic page into recycler rows, and falls back to
 * a single placeholder row when the list is empty. getItemCount and getItemType work together: an
 * empty or null list still counts as one row, and that row is typed TYPE_NO_COMMENT, so
 * createItemViewHolder builds a NoCommentHolder; any other type gets a ShortCommentHodler. While
 * binding, setTopicTag puts the topic name in front of each comment. likedMap and savedMap,
 * supplied from outside through setLikedData and setSavedData, decide the checked state of the
 * like and save boxes. Callers set these maps and the topic, then call refresh() to rebind every
 * row.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelNoComment;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortComment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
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

public class TopicCommentListAdapter extends BaseRecyclerViewAdapter<ShortCommentDetail> {
    public static final String TAG = "TopicCommentListAdapter";
    private TopicInfo topicInfo;
    /**
     * Keyed by String.valueOf of a film's fid; a missing key counts as not saved. setSavedData
     * replaces the whole map.
     */
    private Map<String, Boolean> savedMap = new HashMap<>();
    /**
     * Keyed by comment id; a missing or null entry counts as not liked. setLikedData replaces the
     * whole map.
     */
    private Map<String, Boolean> likedMap = new HashMap<>();
    UserInfoMgr userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
    private DisplayImageOptions avatarOptions;
    private final DisplayImageOptions thumbOptions;
    private final int TYPE_SHORT_COMMENT = 5;
    private final int TYPE_COMMENT = 6;
    private final int TYPE_NO_COMMENT = 7;

    public void refresh() {
        notifyDataSetChanged();
    }

    public TopicCommentListAdapter(Context context) {
        super(context);
        // Avatars use the same drawable for empty, failed and in-progress loads, with a 360-pixel
        // corner radius; RGB_565 uses less memory per pixel than ARGB_8888 but keeps no alpha.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a) // 空图片
                .showImageOnFail(R.drawable.dm_a) // 设置为占位图
                .showImageOnLoading(R.drawable.dm_a) // 正在加载时的图片
                .cacheInMemory(true)         // 可以选择缓存
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        // Film covers show a gray shape while loading or when the URL is empty, and a different
        // background drawable when the load fails; no rounding is applied.
        thumbOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.article_background) // 设置为占位图
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray) // 正在加载时的图片
                .cacheInMemory(true)         // 可以选择缓存
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateDataViewHolder   viewType:" + viewType);
        // Only the placeholder type has its own holder; every other view type, including the 0
        // that getItemType returns when there is data, gets a ShortCommentHodler.
        if (viewType == TYPE_NO_COMMENT) {
            return new NoCommentHolder(new ModelNoComment(context));
        }else {
            return new ShortCommentHodler(new ModelShortComment(context));
        }
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ShortCommentDetail data) {
        if(holder instanceof ShortCommentHodler){
            ShortCommentHodler shortCommentHodler = (ShortCommentHodler)holder;
            ShortCommentDetail shortCommentInfo = null;
            shortCommentInfo = data;
            // setTopicTag runs after bindShortComment, so when a topic is set its styled text is
            // the last value written to contentText.
            shortCommentHodler.modelView.bindShortComment(shortCommentInfo);
            setTopicTag(shortCommentHodler.modelView.contentText, shortCommentInfo);
            // Always set to empty here, so no row of this list shows the user activity text.
            shortCommentHodler.modelView.getModelUserItem().setUserActiveText("");
            ModelCommentAndLike_X002 modelCommentAndLike = shortCommentHodler.modelView.getModelCommentAndLike();
            Boolean liked = likedMap.get(shortCommentInfo.id);
            // The count and the checked state both come from bindLikeCount; a comment id missing
            // from likedMap arrives there as null.
            bindLikeCount(modelCommentAndLike.likeCheckBox,liked,shortCommentInfo.likeCount);
            // The related-film strip is shown only when userWorks has at least one entry, and only
            // the first entry is read.
            if (shortCommentInfo.userWorks != null && shortCommentInfo.userWorks.size() > 0) {
                shortCommentHodler.modelView.getRelatedFilmItem().setVisibility(View.VISIBLE);
                if(shortCommentInfo.userWorks.get(0).resource instanceof FilmInfo){
                    FilmInfo filmInfo = (FilmInfo) shortCommentInfo.userWorks.get(0).resource;
                    if (filmInfo != null) {
                        // Example: fid 42 looks up the key "42"; if the key is absent the box is
                        // unchecked.
                        Boolean saved = savedMap.get(String.valueOf(filmInfo.fid));
                        if (saved == null) {
                            saved = false;
                        }
                        shortCommentHodler.modelView.getRelatedFilmItem().getSaveCb().setChecked(saved);
                        shortCommentHodler.modelView.getRelatedFilmItem().getSaveCb().setEnabled(true);
                    } else {
                        Log.e(TAG, "filmInfo == null");
                    }
                }
            }else{
                shortCommentHodler.modelView.getRelatedFilmItem().setVisibility(View.GONE);
            }
        }else if(holder instanceof  CommentViewHolder){
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.userNameView.setText(data.userInfo.nickName);
            ImageLoader.getInstance().displayImage(data.userInfo.avatarUrl, viewHolder.avatarView, avatarOptions);
            setTopicTag(viewHolder.contentView, data);
            viewHolder.timeView.setText(DataTranslateUtil.formatRelativeTime(data.createTime));
            viewHolder.commentCountView.setText(DataTranslateUtil.formatCount(data.commentCount));

            viewHolder.likeCheckBox.setText(DataTranslateUtil.formatCount(data.likeCount));
            if (data.userWorks != null && data.userWorks.size() > 0) {
                viewHolder.relatedFilmArea.setVisibility(View.VISIBLE);
                if(data.userWorks.get(0).resource instanceof FilmInfo){
                    FilmInfo filmInfo = (FilmInfo) data.userWorks.get(0).resource;
                    ImageLoader.getInstance().displayImage(filmInfo.thumb_url_vertical, viewHolder.filmCoverView, thumbOptions);
                    viewHolder.filmNameView.setText(filmInfo.name);
                    UiHelper.setScoreText(viewHolder.filmScoreView, filmInfo);
                    Boolean saved = savedMap.get(String.valueOf(filmInfo.fid));
                    if (saved == null) {
                        saved = false;
                    }
                    viewHolder.saveCheckBox.setChecked(saved);
                }
            }else{
                viewHolder.relatedFilmArea.setVisibility(View.GONE);
            }
            Boolean liked = likedMap.get(data.id);
            if (liked == null) {
                liked = false;
            }
            // A liked comment whose count is 0 or below shows "1", the same rule bindLikeCount
            // applies.
            if (liked&&data.likeCount<=0) {
                viewHolder.likeCheckBox.setText("1");
            }
            viewHolder.likeCheckBox.setChecked(liked);
            viewHolder.saveCheckBox.setEnabled(true);
            viewHolder.likeCheckBox.setEnabled(true);
        }
    }

    /**
     * Uses a ModelShortComment as the row view. The constructor hides the user info in the like
     * bar and removes the line limit on the content. It then registers the like box, avatar, name,
     * comment count, save box, related film and content container as click targets.
     */
    public class ShortCommentHodler extends BaseViewHolder {
        public ModelShortComment modelView;

        public ShortCommentHodler(View itemView) {
            super(itemView);
            modelView = (ModelShortComment) itemView;
            modelView.getModelCommentAndLike().setUserInfoVisible(false);
            modelView.contentText.setMaxLines(Integer.MAX_VALUE);
            bindClickListener(modelView.getModelCommentAndLike().getLikeCntCb());
            bindClickListener(modelView.getModelUserItem().avatarView);
            bindClickListener(modelView.getModelUserItem().userNameView);
            bindClickListener(modelView.getModelCommentAndLike().getmCommentCntTv());
            bindClickListener(modelView.getRelatedFilmItem().getSaveCb());
            bindClickListener(modelView.getRelatedFilmItem());
            bindClickListener(modelView.contentContainer);
        }
    }

    /**
     * Finds its child views by id in the row layout; the film widgets are looked up inside
     * relatedFilmArea, so that area must be present in the layout or the lookups below fail.
     */
    public class CommentViewHolder extends BaseViewHolder {
        TextView userNameView;
        TextView contentView;
        ImageView avatarView;
        CheckBox likeCheckBox;
        TextView commentCountView;
        TextView timeView;
        LinearLayout commentArea;
        LinearLayout relatedFilmArea;

        ImageView filmCoverView;
        TextView filmNameView;
        TextView filmScoreView;
        CheckBox saveCheckBox;
        RelativeLayout filmInfoContainer;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.ylitc_user_name);
            contentView = (TextView) itemView.findViewById(R.id.ylitc_comment_content);
            avatarView = (ImageView) itemView.findViewById(R.id.ylitc_user_avatar);
            likeCheckBox = (CheckBox) itemView.findViewById(R.id.ylitc_ck_like);
            commentCountView = (TextView) itemView.findViewById(R.id.ylitc_tv_comment_count);
            timeView = (TextView) itemView.findViewById(R.id.ylitc_time);
            commentArea = (LinearLayout) itemView.findViewById(R.id.ylitc_comment_area);
            relatedFilmArea = (LinearLayout) itemView.findViewById(R.id.ylitc_relate_film);

            filmCoverView = (ImageView) relatedFilmArea.findViewById(R.id.yirf_flim_cover);
            filmNameView = (TextView) relatedFilmArea.findViewById(R.id.yirf_flim_name);
            filmScoreView = (TextView) relatedFilmArea.findViewById(R.id.yirf_tv_score);
            saveCheckBox = (CheckBox) relatedFilmArea.findViewById(R.id.yirf_save);
            filmInfoContainer = (RelativeLayout) relatedFilmArea.findViewById(R.id.flim_info_container);

            bindClickListener(avatarView);
            bindClickListener(saveCheckBox);
            bindClickListener(likeCheckBox);
            bindClickListener(commentArea);
            bindClickListener(filmInfoContainer);
        }
    }

    @Override
    protected int getItemType(int position) {
        // The type depends on whether the list is empty, not on the position: with data every row
        // is type 0, and with an empty list the single row that getItemCount adds is the
        // placeholder.
        if (data == null || data.size() == 0) {
            return TYPE_NO_COMMENT;
        } else {
            return 0;
        }
    }

    public class NoCommentHolder extends BaseViewHolder {
        public ModelNoComment modelView;

        public NoCommentHolder(View itemView) {
            super(itemView);
            // The cast is guarded, so a view of another type leaves modelView null and registers
            // no click target.
            if (itemView instanceof ModelNoComment) {
                modelView = (ModelNoComment) itemView;
                bindClickListener(modelView.textContainer);
            }
        }
    }

    /**
     * Rewrites tv as the topic name followed by the comment content, with the name colored; when
     * no topic is set, tv is left untouched. Example: the name "#Film#" (6 characters) and the
     * content "good" give "#Film#good", colored from 0 to 6.
     */
    private void setTopicTag(TextView tv, ShortCommentDetail shortCommentDetail) {
        if (topicInfo != null) {
            SpannableString sp;
            if (!shortCommentDetail.isHot) {
                String content = topicInfo.name + shortCommentDetail.content;
                sp = new SpannableString(content);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp8)), 0, topicInfo.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // leading spaces leave room for the "hot" tag drawn at index 0
                String content = "  " + topicInfo.name + shortCommentDetail.content;
                sp = new SpannableString(content);
                // The tag text size is 10 dp converted to pixels, so it scales with screen
                // density.
                int textSize = DensityUtils.dp2px(context, 10.0F);
                TextTagDrawable drawable = new TextTagDrawable("最热", textSize, Color.RED, Color.RED, 0.0F);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Example for a hot comment: "  #Film#good" is colored from 2 to 8. The tag image
                // covers 0 to 1, the first space, and the second space stays as a gap before the
                // name.
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp8)), 2, topicInfo.name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(sp);
        }
    }

    @Override
    public int getItemCount() {
        // Example: empty data with a header and an enabled footer gives 1 + 1 + 1 = 3; ten
        // comments with no header or footer give 10. A footer view counts only while footerEnabled
        // is true.
        int count = data == null ? 0 : data.size();
        if (count == 0) {
            count++;
        }
        if (headerView != null) {
            count++;
        }
        if (footerView != null&&footerEnabled) {
            count++;
        }
        return count;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    /**
     * Keeps the caller's map object itself, so entries the caller changes later take effect at the
     * next bind, for example after refresh().
     */
    public void setSavedData(Map<String, Boolean> savedData) {
        this.savedMap = savedData;
    }
    public void setLikedData(Map<String, Boolean> likeData) {
        this.likedMap = likeData;
    }

    /**
     * Writes the formatted count, then applies the liked state: null or false unchecks the box,
     * and a liked comment with a count of 0 or less shows "1". Example: liked with likeCount 0
     * shows "1"; liked with 12 shows the formatted 12. The box is enabled again in every case.
     */
    private void bindLikeCount(CheckBox likeCntCb, Boolean liked, int likeCount){
        likeCntCb.setText(DataTranslateUtil.formatCount(likeCount));
        if (liked != null && liked) {
            likeCntCb.setChecked(true);
            if(likeCount<=0){
                likeCntCb.setText("1");
            }
        }else{
            likeCntCb.setChecked(false);
        }
        likeCntCb.setEnabled(true);
    }
}
