/*
 * Shows a recommended film list card in a feed: an author row, an image block with title and film
 * count, and comment and like counts. initView builds image display options, inflates
 * yf_model_film_card into this view and looks up the children. fillData accepts a
 * RecommendFilmList and spreads its fields over those children, giving the cover, title,
 * description and count to ModelFilmCardImageItem. Other object types leave the children
 * untouched. The children are exposed through fields and getters so the host can wire its own
 * listeners.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ModelFilmCard extends BaseModel {

    public ModelCommentAndLike_X002 commentAndLike;
    public ModelFilmCardImageItem imageItem;
    private ModelUserItem_H004 userItem;
    private Model_H014 actionBar;
    private DisplayImageOptions displayOptions;
    private View grayLayout;

    public ModelFilmCard(Context context) {
        super(context);
    }

    public ModelFilmCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        userItem = (ModelUserItem_H004) findViewById(R.id.ymfc_user_item);
        commentAndLike = (ModelCommentAndLike_X002) findViewById(R.id.ymfc_comment_like);
        imageItem = (ModelFilmCardImageItem) findViewById(R.id.ymfc_model_film_card_image_item);
        actionBar = (Model_H014) findViewById(R.id.model_h014);
        grayLayout = findViewById(R.id.layout_gray);
    }

    @Override
    protected View initView(Context context) {
        // RGB_565 stores two bytes per pixel instead of four, at the cost of transparency, and
        // EXACTLY scales the decoded bitmap to the target view's size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_btn_background_white)    //空uri显示的图片
                .showImageOnFail(R.drawable.yf_btn_background_white)        //加载失败显示的图片
                .showImageOnLoading(R.drawable.yf_btn_background_white)    //加载过程中显示的图片
                .cacheInMemory(true)                                    //开启内存缓存
                .cacheOnDisk(true)                                        //开启硬盘缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0,0,34,19))
                .build();
        // The views are looked up only after inflating, since getViews reads the inflated layout.
        inflate(context, R.layout.yf_model_film_card, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        super.fillData(object);
        // instanceof already excludes null; the counts and user info are forwarded as they are,
        // with no formatting done here.
        if (object != null && object instanceof RecommendFilmList) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) object;
            commentAndLike.setCommentCnt(filmCardInfo.commentCount);
            commentAndLike.setLikeCnt(filmCardInfo.likeCount);
            commentAndLike.setUserInfo(filmCardInfo.userInfo);
            userItem.setData(filmCardInfo.userInfo);
            userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(filmCardInfo.publishTime));
            // The label beside the relative time reads "published a film list" (发表片单), in the same
            // pattern as the article card.
            userItem.setUserActiveText("发表片单");
            imageItem.setFilmCardInfo(filmCardInfo);

        }
    }

    public ModelCommentAndLike_X002 getModelCommentAndLike() {
        return commentAndLike;
    }

    public ModelUserItem_H004 getModelUserItem() {
        return userItem;
    }

    public View getLayout_gray() {
        return grayLayout;
    }

    /**
     * GONE, not INVISIBLE, so the hidden action bar also releases its layout space.
     */
    public void setmModelH014Visible(boolean visible) {
        actionBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public Model_H014 getModelH014() {
        return actionBar;
    }

}
