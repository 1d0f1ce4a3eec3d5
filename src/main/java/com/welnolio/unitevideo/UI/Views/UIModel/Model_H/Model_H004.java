/*
 * A user row with an avatar, a name, action text, a time and a level badge. initView builds
 * rounded avatar options before inflating the layout and caching the views through getViews, so
 * each setter can then write its own view directly. setAvatar passes through loadAvatar to the
 * shared Universal Image Loader instance with those options.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Model_H004 extends BaseModel {

    private TextView timeView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView actionView;
    private DisplayImageOptions avatarOptions;
    private ImageView levelView;

    public Model_H004(Context context) {
        super(context);
    }

    public Model_H004(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H004(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        nameView = (TextView) findViewById(R.id.ymui_user_name);
        actionView = (TextView) findViewById(R.id.ymui_user_action);
        avatarView = (ImageView) findViewById(R.id.ymui_user_avatar);
        timeView = (TextView) findViewById(R.id.ymui_time);
        levelView = (ImageView) findViewById(R.id.iv_user_level);
    }

    @Override
    protected View initView(Context context) {
        // Placeholder dm_a is shown for empty URIs, failures and while loading; memory and disk
        // caching are on, bitmaps use RGB_565, and RoundedBitmapDisplayer(360) rounds the corners.
        avatarOptions = new DisplayImageOptions.Builder()
                                               .showImageForEmptyUri(R.drawable.dm_a)
                                               .showImageOnFail(R.drawable.dm_a)
                                               .showImageOnLoading(R.drawable.dm_a)
                                               .cacheInMemory(true)
                                               .cacheOnDisk(true)
                                               .imageScaleType(ImageScaleType.EXACTLY)
                                               .bitmapConfig(Bitmap.Config.RGB_565)
                                               .displayer(new RoundedBitmapDisplayer(360))
                                               .build();
        inflate(context, R.layout.yf_model_user_item, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        // nothing
    }

    /**
     * Gives callers direct access to the avatar ImageView, for example to attach their own
     * listener.
     */
    public View getHeadImageView() {
        return avatarView;
    }

    public void setUserActiveText(String activeText) {
        actionView.setText(activeText);
    }

    public void setUserName(String userName) {
        nameView.setText(userName);
    }

    public void setActiveTime(String activeTime) {
        timeView.setText(activeTime);
    }

    public void setAvatar(String avatar) {
        loadAvatar(avatar);
    }
    public void setAvatarLevel(int user_type) {
        // Any non-zero user_type makes the badge visible; zero leaves its current visibility
        // unchanged.
        if(user_type!=0) {
            levelView.setVisibility(View.VISIBLE);
        }
    }
    public void setActionVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden action text takes up no layout space.
        actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadAvatar(String url) {
        // ImageLoader must be initialised with a configuration before this call; a null or empty
        // url shows the empty-URI placeholder.
        ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);
    }
}
