/*
 * Compact row with a rounded avatar, a user-level icon and a comment prompt, inflated straight
 * into this view. Clicks on the avatar or the prompt go through onClick to the CommentCallback set
 * with setmCallback; if no callback is set, the clicks are ignored. setUserInfo loads the avatar
 * through the shared ImageLoader and leaves the level icon's visibility to
 * UiHelper.setVipVisibility.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FakeCommentsConcise extends BaseModel implements View.OnClickListener {
    public ImageView avatarView;
    public TextView commentView;
    public ImageView levelView;
    /**
     * Built in initView before any avatar can load. One placeholder drawable covers an empty URL,
     * a failed load and loading in progress, and bitmaps are cached in memory and on disk as
     * RGB_565.
     */
    private DisplayImageOptions imageOptions;
    private CommentCallback callback;

    public void setmCallback(CommentCallback mCallback) {
        this.callback = mCallback;
    }

    public FakeCommentsConcise(Context context) {
        super(context);
    }

    public FakeCommentsConcise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeCommentsConcise(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {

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

        // Inflating with this view as the root attaches the layout directly, so the findViewById
        // calls below search the inflated children.
        View.inflate(context, R.layout.yf_model_fake_comments_consice, this);
        avatarView = (ImageView) findViewById(R.id.img_fake_autor_avatar);
        levelView = (ImageView) findViewById(R.id.ymicl_iv_user_level);
        commentView = (TextView) findViewById(R.id.tv_fake_open_comment);
        return this;
    }

    @Override
    protected void initEvent() {
        commentView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    public void loadAvatar(String url) {
        // A null or empty URL is skipped, so the avatar keeps whatever it currently shows.
        if (avatarView != null && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, avatarView, imageOptions);
        }
    }

    public void setUserInfo(UserInfo info) {
        // A null info leaves both the avatar and the level icon unchanged.
        if (info != null) {
            loadAvatar(info.avatarUrl);
            UiHelper.setVipVisibility(levelView, info);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two views registered in initEvent have this view as
        // their listener.
        switch (v.getId()) {
            case R.id.img_fake_autor_avatar:
                if (callback != null) {
                    callback.onAvatarClick();
                }
                break;
            case R.id.tv_fake_open_comment:
                if (callback != null) {
                    callback.onCommentClick();
                }
                break;
        }
    }

    public interface CommentCallback {
        void onAvatarClick();

        void onCommentClick();
    }
}
