/*
 * Shows one article in a feed as a card. initView inflates yf_model_article into this view, looks
 * up its child views, and sizes the cover to a 16:9 box across the screen width less 32dp.
 * fillData takes an ArticleInfo and pushes its title, optional summary, cover image, comment and
 * like counts, and author details into those children; any other object leaves the children as
 * they were after the base class call. The children are also exposed through public fields and
 * getters so the host can attach its own listeners, and the action bar can be shown or hidden.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class ModelArticle extends BaseModel {

    public ModelCommentAndLike_X002 commentAndLike;
    public LinearLayout contentContainer;
    public ImageView cover;
    private ModelRelatedFilmItem_U011 relatedFilmItem;
    private ModelUserItem_H004 userItem;
    private TextView titleView;
    private TextView contentView;
    private View grayLayout;
    private Model_H014 actionBar;

    public ModelArticle(Context context) {
        super(context);
    }

    public ModelArticle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelArticle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run only after inflate in initView, since every lookup reads the inflated layout; the
     * cast of the cover's params assumes its parent in that layout is a LinearLayout.
     */
    private void getViews() {
        userItem = (ModelUserItem_H004) findViewById(R.id.yma_user_item);
        commentAndLike = (ModelCommentAndLike_X002) findViewById(R.id.yma_comment_like);
        relatedFilmItem = (ModelRelatedFilmItem_U011) findViewById(R.id.yma_relate_film);
        actionBar = (Model_H014) findViewById(R.id.model_h014);
        cover = (ImageView) findViewById(R.id.yma_article_img);
        contentContainer = (LinearLayout) findViewById(R.id.yma_article_content_container);
        titleView = (TextView) findViewById(R.id.yma_article_title);
        contentView = (TextView) findViewById(R.id.yma_article_text);
        grayLayout = findViewById(R.id.layout_gray);
        // cover keeps a 16:9 ratio over the screen width minus 32dp of margins
        LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) cover.getLayoutParams();
        int coverWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 32.0F);
        // Example: a 1080px screen at density 3 gives 1080 - 96 = 984px of width, so the height is
        // 984 * 9 / 16 = 553px, with integer division dropping the fraction.
        pr.height = coverWidth * 9 / 16;
        cover.setLayoutParams(pr);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why findViewById on this finds them and initView can return this.
        inflate(context, R.layout.yf_model_article, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        super.fillData(object);
        // The instanceof test alone already rejects null; an object of any other type is ignored,
        // so the views keep whatever they showed before.
        if (object != null && object instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) object;
            setArticleTitle(articleInfo.title);
            // A null or empty summary hides the text with GONE so it takes no space; a later
            // non-empty summary makes it visible again, which matters when one view shows several
            // articles in turn.
            if (!TextUtils.isEmpty(articleInfo.summary)) {
                contentView.setVisibility(View.VISIBLE);
                setArticleContent(articleInfo.summary);
            } else {
                contentView.setVisibility(View.GONE);
            }
            loadCover(articleInfo.cover);
            commentAndLike.setCommentCnt(articleInfo.commentCount);
            commentAndLike.setLikeCnt(articleInfo.likeCount);
            commentAndLike.setUserInfo(articleInfo.userInfo);
            userItem.setData(articleInfo.userInfo);
            // publish_time is shown through DataTranslateUtil.formatRelativeTime, and the fixed
            // label beside it reads "published an article" (发表文章).
            userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(articleInfo.publish_time));
            userItem.setUserActiveText("发表文章");
        }
    }

    public void setArticleTitle(String title) {
        titleView.setText(title);
    }

    public void setArticleContent(String content) {
        contentView.setText(content);
    }

    public void loadCover(String url) {
        ImageHelper.displayImage(mContext,url,cover);
    }

    public ModelCommentAndLike_X002 getModelCommentAndLike() {
        return commentAndLike;
    }

    public ModelRelatedFilmItem_U011 getRelatedFilmItem() {
        return relatedFilmItem;
    }

    public ModelUserItem_H004 getModelUserItem() {
        return userItem;
    }

    public View getLayout_gray() {
        return grayLayout;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden action bar also gives up its layout space.
     */
    public void setmModelH014Visible(boolean visible) {
        actionBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public Model_H014 getModelH014() {
        return actionBar;
    }

}
