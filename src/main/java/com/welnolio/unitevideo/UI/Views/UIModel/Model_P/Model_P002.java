/*
 * Builds an action bar with like, collect, download, share and setting controls plus an avatar and
 * an open comment prompt, and reports taps as integer action codes. initView inflates the layout
 * straight into this view and keeps the children in fields. initEvent then attaches one shared
 * ClickHandler, which maps the tapped view's id to an ACTION_ constant and passes it to the
 * OnActionListener set through setmCallBack. Hide and show methods switch whole action areas off
 * or on, and the status getters and setters read or write the like and collect check boxes.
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

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 页面基本模板:操作按钮+评论
 */


public class Model_P002 extends BaseModel {
    private CheckBox collectCheckBox;
    private CheckBox likeCheckBox;
    private FrameLayout downloadLayout;
    private FrameLayout likeLayout;
    private FrameLayout collectLayout;
    private FrameLayout shareLayout;
    private FrameLayout settingLayout;
    private ImageView avatarView;
    private TextView commentView;
    private DisplayImageOptions imageOptions;
    /**
     * Read at click time, so it may be set or replaced after initEvent; while it is null, taps are
     * dropped.
     */
    private OnActionListener callback;

    /**
     * Codes 1 to 7 passed to OnActionListener.onAction, one per tappable control; each is distinct
     * so a listener can switch on them.
     */
    public static final int ACTION_AVATAR = 1;
    public static final int ACTION_COMMENT = 2;
    public static final int ACTION_LIKE = 3;
    public static final int ACTION_COLLECT = 4;
    public static final int ACTION_DOWNLOAD = 5;
    public static final int ACTION_SHARE = 6;
    public static final int ACTION_SETTING = 7;


    public Model_P002(Context context) {
        super(context);
    }


    public Model_P002(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_P002(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmCallBack (OnActionListener mCallBack) {
        this.callback = mCallBack;
    }

    @Override
    protected View initView(Context context) {
        // The dm_a drawable stands in for empty URIs, failures and loading. Images are cached in
        // memory and on disk, decoded to exact size in RGB_565, and drawn with a 360 pixel corner
        // radius that renders a small square avatar round.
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
        // Attaches the layout to this view, so the findViewById calls below search it and initView
        // returns this rather than a separate root.
        inflate(context, R.layout.yf_model_p002, this);
        collectCheckBox = (CheckBox) findViewById(R.id.ck_collect);
        likeCheckBox = (CheckBox) findViewById(R.id.ck_like);
        downloadLayout = (FrameLayout) findViewById(R.id.fl_download_layout);
        likeLayout = (FrameLayout) findViewById(R.id.fl_like_layout);
        collectLayout = (FrameLayout) findViewById(R.id.fl_collect_layout);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share_layout);
        settingLayout = (FrameLayout) findViewById(R.id.fl_setting_layout);
        avatarView = (ImageView) findViewById(R.id.img_fake_autor_avatar);
        commentView = (TextView)findViewById(R.id.tv_fake_open_comment);
        return this;
    }

    /**
     * GONE also frees the space, so the remaining actions reflow. Of the hidden areas, only the
     * share area can be shown again here, through setShareViewVisible.
     */
    public void hideCollectAndDownload() {
        collectLayout.setVisibility(GONE);
        downloadLayout.setVisibility(GONE);
    }

    public void hideCollectAndDownloadOnly() {
        collectLayout.setVisibility(GONE);
        downloadLayout.setVisibility(GONE);
    }

    public void hideLikeAndSetting() {
        likeLayout.setVisibility(GONE);
        settingLayout.setVisibility(GONE);
    }

    public void hideAllActions() {
        likeLayout.setVisibility(GONE);
        settingLayout.setVisibility(GONE);
        collectLayout.setVisibility(GONE);
        downloadLayout.setVisibility(GONE);
        shareLayout.setVisibility(GONE);
    }

    /**
     * Returns false while initView has not yet set the box. A tap toggles a check box before its
     * click listener runs, so during ACTION_LIKE this already reports the new state.
     */
    public boolean getLikeBtnStatus() {
        if (likeCheckBox != null) {
            return likeCheckBox.isChecked();
        }
        return false;
    }

    public boolean getCollectBtnStatus() {
        if (collectCheckBox != null) {
            return collectCheckBox.isChecked();
        }
        return false;
    }

    /**
     * setChecked does not fire the click listener, so restoring a saved state here sends no
     * ACTION_LIKE to the callback.
     */
    public void setLikeBtnStatus(boolean isChecked) {
        if (likeCheckBox != null) {
            likeCheckBox.setChecked(isChecked);
        }
    }

    public void setCollectBtnStatus(boolean isChecked) {
        if (collectCheckBox != null) {
            collectCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Loads asynchronously; a null or empty url shows the placeholder because of
     * showImageForEmptyUri.
     */
    public void setUserIcon(String url) {
        ImageLoader.getInstance().displayImage(url, avatarView, imageOptions);
    }

    public CheckBox getLikeCheckBox() {
        return likeCheckBox;
    }

    /**
     * Uses the fields set in initView, so it must run after it or throw NullPointerException. One
     * handler instance serves all seven views.
     */
    @Override
    protected void initEvent() {
        ClickHandler viewClick = new ClickHandler();
        likeCheckBox.setOnClickListener(viewClick);
        collectCheckBox.setOnClickListener(viewClick);
        shareLayout.setOnClickListener(viewClick);
        downloadLayout.setOnClickListener(viewClick);
        settingLayout.setOnClickListener(viewClick);
        avatarView.setOnClickListener(viewClick);
        commentView.setOnClickListener(viewClick);
    }

    private class ClickHandler implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Views are told apart by id; for example, a tap on the share area has id
            // fl_share_layout and yields onAction(6).
            switch (view.getId()) {
                // 评论头像
                case R.id.img_fake_autor_avatar:
                    if (callback != null) {
                        callback.onAction(ACTION_AVATAR);
                    }
                    break;
                // 点击评论
                case R.id.tv_fake_open_comment:
                    if (callback != null) {
                        callback.onAction(ACTION_COMMENT);
                    }
                    break;
                // 点击收藏
                case R.id.ck_collect:
                    if (callback != null) {
                        callback.onAction(ACTION_COLLECT);
                    }
                    break;
                // 点击分享
                case R.id.fl_share_layout:
                    if (callback != null) {
                        callback.onAction(ACTION_SHARE);
                    }
                    break;
                // 点击顶
                case R.id.ck_like:
                    if (callback != null) {
                        callback.onAction(ACTION_LIKE);
                    }
                    break;
                // 点击下载
                case R.id.fl_download_layout:
                    if (callback != null) {
                        callback.onAction(ACTION_DOWNLOAD);
                    }
                    break;
                // 点击设置
                case R.id.fl_setting_layout:
                    if (callback != null) {
                        callback.onAction(ACTION_SETTING);
                    }
                    break;
            }
        }
    }

    public TextView getTv_fake_open_comment() {
        return commentView;
    }

    /**
     * Unlike the hide methods, this can bring the share area back: true sets VISIBLE, false sets
     * GONE.
     */
    public void setShareViewVisible (boolean visible) {
        shareLayout.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Receives one ACTION_ code per tap, on the UI thread where click listeners run.
     */
    public interface OnActionListener {
        void onAction(int action);
    }
}
