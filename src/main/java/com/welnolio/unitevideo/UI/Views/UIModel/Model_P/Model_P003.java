/*
 * Builds a bar with an author avatar, a user level badge, an open comment prompt, a collect check
 * box, a share area and a menu button, and loads the avatar through Universal Image Loader.
 * initView creates the image options, inflates the layout into this view and keeps the children in
 * fields. setUserInfo and loadAvatar depend on those fields afterwards. initEvent attaches
 * nothing, so outside code wires clicks through the getters or the public fields.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_P;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 页面基本模板
 */
public class Model_P003 extends BaseModel {

    public class ItemInfo {
        public String title;
        public String subtitle;
        public boolean selected;
    }

    private DisplayImageOptions imageOptions;
    private TextView commentView;
    private FrameLayout collectLayout;
    /**
     * Public, so callers can reach the share area, avatar, level badge and menu button directly;
     * menuButton has no getter, so the field is its only access.
     */
    public FrameLayout shareLayout;
    private CheckBox collectCheckBox;
    public ImageView avatar;
    public ImageView userLevel;
    public ImageView menuButton;



    public Model_P003(Context context) {
        super(context);
    }

    public Model_P003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_P003(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Placeholder dm_a covers empty, failing and loading images. Images are cached in memory
        // and on disk, decoded to exact size in RGB_565 and drawn with a 360 pixel corner radius.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        inflate(mContext, R.layout.view_p003, this);
        commentView = (TextView) findViewById(R.id.tv_fake_open_comment);
        collectLayout = (FrameLayout) findViewById(R.id.fl_collect_layout);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share_layout);
        menuButton = (ImageView) findViewById(R.id.p003_menu);
        avatar = (ImageView) findViewById(R.id.img_fake_autor_avatar);
        userLevel = (ImageView) findViewById(R.id.iv_user_level);
        collectCheckBox = (CheckBox) findViewById(R.id.ck_collect);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Does nothing for null info. Otherwise it loads info.avatarUrl into avatar and passes the
     * level view and info to UiHelper.
     */
    public void setUserInfo(UserInfo info) {
        if(info != null) {
            ImageLoader.getInstance().displayImage(info.avatarUrl, avatar, imageOptions);
            UiHelper.setVipVisibility(userLevel, info);
        }
    };

    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    public ImageView getImg_fake_autor_avatar() {
        return avatar;
    }

    /**
     * Swapping the field sends later setUserInfo and loadAvatar calls to the new view instead of
     * the inflated one.
     */
    public void setImg_fake_autor_avatar(ImageView img_fake_autor_avatar) {
        this.avatar = img_fake_autor_avatar;
    }

    public TextView getTv_fake_open_comment() {
        return commentView;
    }

    public void setTv_fake_open_comment(TextView tv_fake_open_comment) {
        this.commentView = tv_fake_open_comment;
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

    public CheckBox getCk_collect() {
        return collectCheckBox;
    }

    public void setCk_collect(CheckBox ck_collect) {
        this.collectCheckBox = ck_collect;
    }

    /**
     * Loads only the avatar and leaves the level badge untouched; a null or empty url shows the
     * placeholder.
     */
    public void loadAvatar(String url) {
            ImageLoader.getInstance().displayImage(url, avatar, imageOptions);
    }
}
