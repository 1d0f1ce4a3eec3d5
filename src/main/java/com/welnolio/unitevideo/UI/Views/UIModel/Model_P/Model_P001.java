/*
 * Builds a bar with an author avatar, a user level badge, an open comment prompt, collect and
 * share areas and a more button, and loads the avatar through Universal Image Loader. initView
 * inflates the layout, keeps each child view in a field and sets up the shared image options.
 * setUserInfo uses those fields and options, so it needs initView to have run first. initEvent
 * wires no clicks; the getters and setters hand the child views out, so outside code can attach
 * behaviour or swap them.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_P;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.DrawableCountView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 页面基本模板:包括收藏，分享，更多，点击评论
 */
public class Model_P001 extends BaseModel {

    /**
     * Plain holder of a title, a subtitle and a selection flag; as a non-static inner class,
     * creating one needs an enclosing Model_P001 instance.
     */
    public class ItemInfo {
        public String title;
        public String subtitle;
        public boolean selected;
    }

    private ImageView avatar;
    private ImageView userLevel;
    private TextView openComment;
    private FrameLayout collectLayout;
    private DrawableCountView collectCount;
    private FrameLayout shareLayout;
    private ImageView moreButton;
    private DisplayImageOptions imageOptions;

    public Model_P001(Context context) {
        super(context);
    }

    public Model_P001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_P001(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with a null root drops the layout params of the XML root, which is why addView
        // below gives match-parent width and wrap-content height explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.view_p001, null);

        openComment = (TextView) view.findViewById(R.id.tv_fake_open_comment);
        collectLayout = (FrameLayout) view.findViewById(R.id.fl_collect_layout);
        shareLayout = (FrameLayout) view.findViewById(R.id.fl_share_layout);
        moreButton = (ImageView) view.findViewById(R.id.imv_filmcard_film_detail_more);
        avatar = (ImageView) view.findViewById(R.id.img_fake_autor_avatar);
        userLevel = (ImageView) view.findViewById(R.id.iv_user_level);
        collectCount = (DrawableCountView) view.findViewById(R.id.ck_collect);

        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One placeholder covers empty URIs, failures and loading. Images are cached in memory and
        // on disk and decoded to the view's exact size in RGB_565, which uses two bytes a pixel
        // and has no alpha. They are drawn with a 360 pixel corner radius, so a small square
        // avatar appears round.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        return view;
    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    public ImageView getImg_fake_autor_avatar() {
        return avatar;
    }

    /**
     * Only replaces the field, so later setUserInfo calls draw into the given view, not the one
     * inflated in initView.
     */
    public void setImg_fake_autor_avatar(ImageView img_fake_autor_avatar) {
        this.avatar = img_fake_autor_avatar;
    }

    public void clear() {
    }

    /**
     * A null info is ignored, leaving whatever avatar and badge were shown before. Otherwise the
     * avatar loads asynchronously from info.avatarUrl, and the level view goes to UiHelper with
     * the same info.
     */
    public void setUserInfo(UserInfo info) {
        if(info != null) {
            ImageLoader.getInstance().displayImage(info.avatarUrl, avatar, imageOptions);
            UiHelper.setVipVisibility(userLevel, info);
        }
    }
    ;


    public TextView getTv_fake_open_comment() {
        return openComment;
    }

    public void setTv_fake_open_comment(TextView tv_fake_open_comment) {
        this.openComment = tv_fake_open_comment;
    }


    public FrameLayout getFl_collect_layout() {
        return collectLayout;
    }

    public void setFl_collect_layout(FrameLayout fl_collect_layout) {
        this.collectLayout = fl_collect_layout;
    }

    public FrameLayout getFl_share_layout() {
        return shareLayout;
    }

    public void setFl_share_layout(FrameLayout fl_share_layout) {
        this.shareLayout = fl_share_layout;
    }

    public DrawableCountView getCk_collect() {
        return collectCount;
    }

    public void setCk_collect(DrawableCountView ck_collect) {
        this.collectCount = ck_collect;
    }

    public ImageView getImv_filmcard_film_detail_more() {
        return moreButton;
    }
}
