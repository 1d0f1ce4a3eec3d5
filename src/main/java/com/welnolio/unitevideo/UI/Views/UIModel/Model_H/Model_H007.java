/*
 * A user list item with avatar, name, motto, level badge and a follow button whose state is set
 * from outside. initView inflates the layout, caches the views, builds the avatar image options,
 * and wires the state area and the avatar to one click listener that calls OnStateClickListener.
 * Follow state is not stored here: setState and getState both go straight through to FollowBtn.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Btn.FollowBtn;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 用户列表项：头像、名称、签名与关注按钮状态
 */
public class Model_H007 extends BaseModel {
    /**
     * Values intended for setState; they are passed to FollowBtn unchanged.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_EACH_OTHER = 2;
    public static final int STATE_UNFOLLOWED = 3;

    private FollowBtn followButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView mottoView;
    private ImageView levelView;
    private LinearLayout stateArea;
    private DisplayImageOptions avatarOptions;

    /**
     * May be null; each click path checks it, so taps before setmCallBack do nothing.
     */
    private OnStateClickListener callBack;

    public Model_H007(Context context) {
        super(context);
    }

    public Model_H007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H007(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmCallBack(OnStateClickListener mCallBack) {
        this.callBack = mCallBack;
    }

    @Override
    protected View initView(Context context) {
        ClickListener viewClickListener = new ClickListener();
        inflate(mContext, R.layout.view_h007, this);
        avatarView = (ImageView) findViewById(R.id.fans_avatar);
        nameView = (TextView) findViewById(R.id.fans_name);
        mottoView = (TextView) findViewById(R.id.fans_motto);
        levelView = (ImageView) findViewById(R.id.iv_user_level);
        followButton = (FollowBtn) findViewById(R.id.followBtn);
        stateArea = (LinearLayout) findViewById(R.id.ll_state_area);
        // Only the state area and the avatar get click handling; name, motto and badge taps are
        // not routed.
        stateArea.setOnClickListener(viewClickListener);
        avatarView.setOnClickListener(viewClickListener);
        // Same rounded-avatar setup as the other user rows: placeholder dm_a for empty, failed and
        // loading states, memory and disk cache, RGB_565, radius 360.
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
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Returns the same LinearLayout as getStateView.
     */
    public View getStateAreaView() {
        return stateArea;
    }

    public View getAvatar() {
        return avatarView;
    }

    public void setState(int state) {
        followButton.setState(state);
    }

    public void setAvatar(String avatarUrl) {
        ImageLoader.getInstance().displayImage(avatarUrl,
                avatarView,
                avatarOptions);
    }

    public void setAvatarLevel(int user_type) {
        // Both branches set visibility, so a type of 0 hides a badge made visible by an earlier
        // call with a non-zero type.
        if (user_type != 0) {
            levelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setMoto(String moto) {
        mottoView.setText(moto);
    }

    public View getStateView() {
        return stateArea;
    }

    public int getState() {
        return followButton.getState();
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap on ll_state_area calls onStateAreaClick and a tap on fans_avatar calls
            // onAvatarClick; other ids are ignored.
            switch (v.getId()) {
                case R.id.ll_state_area:
                    if (callBack != null) {
                        callBack.onStateAreaClick();
                    }
                    break;
                case R.id.fans_avatar:
                    if (callBack != null) {
                        callBack.onAvatarClick();
                    }
                    break;
            }
        }
    }

    public interface OnStateClickListener {
        void onStateAreaClick();

        void onAvatarClick();
    }
}
