/*
 * Shows one short-video post as a compound view: it inflates its layout, binds the child views and
 * sizes the cover to a 16:9 box as wide as the screen minus the side margins. fillData takes a
 * PublishBundle and spreads it over the title, the elapsed-time label, the cover image, the
 * comment-and-like bar and the user header. Child views are exposed through public fields and
 * getters so a containing list can attach its own handlers. getViews must run after the layout is
 * inflated, and initView calls them in that order.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H014;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

/**
 * <h1>短视频视图</h1>
 * <p>
 *     公共的视图
 * </p>
 */
public class ModelShortVideo extends BaseModel {
    /**
     * Author header; fillData fills it through setData, setActiveTime and setUserActiveText.
     */
    private ModelUserItem_H004 userItem;
    public ModelCommentAndLike_X002 commentAndLike;
    public ModelRelatedFilmItem_U011 relatedFilmItem;
    private Model_H014 modelH014;
    // 短视频内容容器
    public LinearLayout contentContainer;

    // 短视频标题
    private TextView titleView;

    // 短视频发布时间
    private TextView timeView;

    // 短视频封面
    public ImageView coverImage;

    // 灰色图层
    private View grayLayout;

    public ModelShortVideo(Context context) {
        super(context);
    }

    public ModelShortVideo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelShortVideo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds child views by id and then fixes the cover height. It only works after inflation;
     * before that findViewById returns null and reading coverImage's layout params fails.
     */
    private void getViews(){
        userItem = (ModelUserItem_H004) findViewById(R.id.ymsv_user_item);
        commentAndLike = (ModelCommentAndLike_X002) findViewById(R.id.ymsv_comment_like);
        relatedFilmItem = (ModelRelatedFilmItem_U011) findViewById(R.id.ymsv_relate_film);
        modelH014 = (Model_H014) findViewById(R.id.model_h014);
        contentContainer = (LinearLayout) findViewById(R.id.ymsv_short_video_content_container);
        titleView = (TextView) findViewById(R.id.ymsv_short_comment_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        coverImage = (ImageView) findViewById(R.id.ymsv_cover_img);

        //处理设置图片的大小
        grayLayout = findViewById(R.id.layout_gray);
        // The cast requires the cover's parent in the layout to be a RelativeLayout; any other
        // parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        int MARGIN_PADDING = 16; //这里是因为界面模块左右2边的边距16
        // The width is the screen width less 16dp on each side. Example: on a 1080px screen where
        // 32dp is 96px, the width is 984px.
        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 2 * MARGIN_PADDING);
        // Keeps a 16:9 ratio: 984 * 9 / 16 = 553.5, which the int cast truncates to 553. Only the
        // height is written; the width is left to the layout.
        int height = (int) ((float) width * 9f / 16f);
        layoutParams.height = height;
        coverImage.setLayoutParams(layoutParams);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_short_video, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Null or non-PublishBundle data returns right after the base call, so the views keep
        // whatever they showed before.
        if(data == null || !(data instanceof PublishBundle)){
            return;
        }

        PublishBundle userVideoInfo = (PublishBundle) data;
        setTitle(userVideoInfo.title);
        // createTime goes through ElapsedTimeFormat, while updateTime below goes through
        // DataTranslateUtil, so the two time labels use different formatters.
        setTime(ElapsedTimeFormat.formatElapsedTime(userVideoInfo.createTime));
        loadCover(userVideoInfo.coverUrl);
        commentAndLike.setCommentCnt(userVideoInfo.commentCount);
        commentAndLike.setLikeCnt(userVideoInfo.likeCount);
        // The same author object feeds both the like bar and the user header.
        commentAndLike.setUserInfo(userVideoInfo.author);

        userItem.setData(userVideoInfo.author);
        userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(userVideoInfo.updateTime));
        // Sets a fixed action caption, written as Unicode escapes, and replaces any caption the
        // header had.
        userItem.setUserActiveText("\u53d1\u8868\u77ed\u89c6\u9891");
    }

    /**
     * 设置短视频标题
     *
     * @param text 标题
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 设置发布时间
     *
     * @param time 发布时间
     */
    public void setTime(String time) {
        timeView.setText(time);
    }

    /**
     * 设置封面图片
     *
     * @param url 图片地址
     */
    public void loadCover(String url) {
        ImageHelper.loadImage(mContext, url, coverImage);
    }

    public ModelCommentAndLike_X002 getModelCommentAndLike(){
        return commentAndLike;
    }

    public ModelRelatedFilmItem_U011 getRelatedFilmItem(){
        return relatedFilmItem;
    }

    /**
     * 获取用户信息条目
     *
     * @return 用户信息条目
     */
    public ModelUserItem_H004 getModelUserItem() {
        return userItem;
    }

    public View getLayout_gray() {
        return grayLayout;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden block also gives up its space in the layout.
     */
    public void setmModelH014Visible(boolean visible) {
        modelH014.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public Model_H014 getModelH014(){
        return modelH014;
    }
}
