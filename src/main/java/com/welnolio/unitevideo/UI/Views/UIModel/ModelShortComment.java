/*
 * A card for one short comment: its text, the comment and like counts, the author row with a
 * relative time and an action label, and a related film. bindShortComment fills all of these and
 * picks the label and the film's source by scene. setShortCommentData fills the same parts except
 * the film and keeps the default label. Both leave the card unchanged for input that is not a
 * ShortCommentDetail.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;

public class ModelShortComment extends BaseModel {
    private ModelUserItem_H004 userItemView;
    public ModelCommentAndLike_X002 commentLikeView;
    public ModelRelatedFilmItem_U011 relatedFilmView;
    public LinearLayout contentContainer;
    public TextView contentText;
    private TextView labelView;
    public ModelShortComment(Context context) {
        super(context);
    }

    public ModelShortComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelShortComment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must follow inflate in initView; before that these lookups return null.
     */
    private void getViews() {
        userItemView = (ModelUserItem_H004) findViewById(R.id.ymsc_user_item);
        commentLikeView = (ModelCommentAndLike_X002) findViewById(R.id.ymsc_comment_like);
        relatedFilmView = (ModelRelatedFilmItem_U011) findViewById(R.id.ymsc_relate_film);
        contentContainer = (LinearLayout) findViewById(R.id.ymsc_content_container);
        contentText = (TextView) findViewById(R.id.ymsc_short_comment_content);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_short_comment, this);
        getViews();
        return this;
    }

    /**
     * 根据短评详情信息填充相应UI
     * @param shortCommentData 短评详情
     */
    public void bindShortComment(BaseData shortCommentData) {
        if (shortCommentData != null && shortCommentData instanceof ShortCommentDetail) {
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) shortCommentData;
            setShortCommentText(shortCommentDetail.content);
            commentLikeView.setCommentCnt(shortCommentDetail.commentCount);
            commentLikeView.setLikeCnt(shortCommentDetail.likeCount);
            commentLikeView.setUserInfo(shortCommentDetail.userInfo);
            userItemView.setData(shortCommentDetail.userInfo);
            userItemView.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetail.createTime));
            // Default label. Scenes 10 and 3 replace it below, and every other scene keeps it.
            userItemView.setUserActiveText("发表短评");
            // 10: 话题, 3: 影片
            if (shortCommentDetail.scene == 10) {
                userItemView.setUserActiveText("参与话题");
                setFilmInfo(shortCommentDetail);
            } else if (shortCommentDetail.scene == 3) {
                userItemView.setUserActiveText("评论影片");
                // Scene 3 takes the film from extra. The other scenes read the first entry of
                // userWorks instead.
                if (shortCommentDetail.extra instanceof FilmInfo) {
                    FilmInfo filmInfo = (FilmInfo) shortCommentDetail.extra;
                    relatedFilmView.bind(filmInfo);
                    relatedFilmView.loadImage(filmInfo.simpleImage.img_1_1);
                }
            } else {
                setFilmInfo(shortCommentDetail);
            }
        }
    }

    /**
     * Same as bindShortComment minus the scene handling: the label is always the default and the
     * film view is not touched.
     */
    public void setShortCommentData(BaseData shortCommentData) {
        if (shortCommentData != null && shortCommentData instanceof ShortCommentDetail) {
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail) shortCommentData;
            setShortCommentText(shortCommentDetail.content);
            commentLikeView.setCommentCnt(shortCommentDetail.commentCount);
            commentLikeView.setLikeCnt(shortCommentDetail.likeCount);
            commentLikeView.setUserInfo(shortCommentDetail.userInfo);
            userItemView.setData(shortCommentDetail.userInfo);
            userItemView.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetail.createTime));
            userItemView.setUserActiveText("发表短评");
        }
    }
    /**
     * Only the first entry of userWorks is used. A null or empty list, or a resource that is not a
     * FilmInfo, leaves the film view unchanged; otherwise the 1:1 image is loaded.
     */
    private void setFilmInfo(ShortCommentDetail shortCommentDetail) {
        if (shortCommentDetail.userWorks != null && shortCommentDetail.userWorks.size() > 0
                && shortCommentDetail.userWorks.get(0).resource instanceof FilmInfo) {
            FilmInfo filmInfo = (FilmInfo) shortCommentDetail.userWorks.get(0).resource;
            relatedFilmView.bind(filmInfo);
            relatedFilmView.loadImage(filmInfo.simpleImage.img_1_1);
        }
    }


    public void setShortCommentText(String text) {
        contentText.setText(text);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * These getters return the views cached by getViews, which are null before initView.
     */
    public ModelCommentAndLike_X002 getModelCommentAndLike() {
        return commentLikeView;
    }

    public ModelRelatedFilmItem_U011 getRelatedFilmItem() {
        return relatedFilmView;
    }

    public ModelUserItem_H004 getModelUserItem() {
        return userItemView;
    }
}
