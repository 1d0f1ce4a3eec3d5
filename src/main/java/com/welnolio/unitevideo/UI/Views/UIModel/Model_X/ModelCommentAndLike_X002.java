/*
 * Renders a comment row's user header (avatar, name, level icon and a more button) next to comment
 * and like counts. initView builds the avatar image options, then inflates the layout and binds
 * every child view through getViews, and all setters below need that done first. User data comes
 * in through setUserInfo or the single setters, and counts through setLikeCnt and setCommentCnt.
 * Several views can be reached as public fields or through getters.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_X;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ModelCommentAndLike_X002 extends BaseModel {
    //评论数
    private TextView commentCountView;
    //回复用户名
    public TextView     userNameView;
    //用户头像
    public ImageView avatarView;
    //等级图标
    public ImageView levelView;
    //点赞数
    public CheckBox likeCheckBox;
    //更多区域
    public ImageView moreView;
    //头像所在区域
    public RelativeLayout avatarArea;
    //头像图片显示参数
    private DisplayImageOptions displayOptions;

    public ModelCommentAndLike_X002(Context context) {
        super(context);
    }

    public ModelCommentAndLike_X002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelCommentAndLike_X002(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up every child view by id. It must run after the layout is inflated, or findViewById
     * finds nothing and the fields stay null.
     */
    private void getViews(){
        commentCountView = (TextView) findViewById(R.id.ymicl_tv_comment_count);
        userNameView = (TextView) findViewById(R.id.ymicl_user_name);
        avatarView = (ImageView)findViewById(R.id.ymicl_user_avatar);
        levelView = (ImageView) findViewById(R.id.ymicl_iv_user_level);
        likeCheckBox = (CheckBox) findViewById(R.id.ymicl_ck_like);
        moreView = (ImageView)findViewById(R.id.ymicl_user_more);
        avatarArea = (RelativeLayout) findViewById(R.id.ymicl_rl_user_avtararea);
    }

    @Override
    protected View initView(Context context) {
        // One placeholder drawable serves for an empty URL, a failed load and loading. Images are
        // cached in memory and on disk and scaled to fit the view exactly. They are decoded as
        // RGB_565, at two bytes per pixel instead of four, and drawn with a 360-pixel corner
        // radius.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        inflate(context, R.layout.yf_model_item_comment_like, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null userInfo is ignored, which leaves the name, avatar and level shown before; this
        // matters when the view is reused.
        if (null != userInfo) {
            setUserName(userInfo.nickName);
            loadAvatar(userInfo.avatarUrl);
            setUserType(userInfo.userType);
        }
    }

    /**
     * 设置用户类型，非0时显示等级图标
     */
    public void setUserType(int userType) {

        // Any non-zero type, negative values included, shows the icon. GONE is used rather than
        // INVISIBLE, so the hidden icon takes no space.
        if (0 != userType) {
            levelView.setVisibility(VISIBLE);
        } else {
            levelView.setVisibility(GONE);
        }
    }

    public void setUserName(String text) {
        userNameView.setText(text);
    }

    public void loadAvatar(String url) {
        // Goes through UiHelper with the rounded avatar options. displayAvatar below uses the same
        // options but calls ImageLoader directly, and ImageLoader must be initialised before that
        // call.
        UiHelper.loadImageOnce(url, avatarView, displayOptions);
    }

    public void displayAvatar(String url) {
        ImageLoader.getInstance().displayImage(url, avatarView, displayOptions);
    }

    /**
     * The text comes from DataTranslateUtil.formatCount; the CheckBox's checked state is not
     * touched here.
     */
    public void setLikeCnt(int count) {
        likeCheckBox.setText(DataTranslateUtil.formatCount(count));
    }

    public void setCommentCnt(int count) {
        commentCountView.setText(DataTranslateUtil.formatCount(count));
    }

    public CheckBox getLikeCntCb() {
        return likeCheckBox;
    }

    public void resetView() {

    }

    /**
     * Shows or hides the avatar area and the name together; the more button keeps its own
     * visibility.
     */
    public void setUserInfoVisible(boolean visible) {
        if (visible) {
            avatarArea.setVisibility(VISIBLE);
            userNameView.setVisibility(VISIBLE);
        } else {
            avatarArea.setVisibility(GONE);
            userNameView.setVisibility(GONE);
        }
    }
    public TextView getmCommentCntTv() {
        return commentCountView;
    }

    public void setUserMoreVisible(boolean visible) {
        moreView.setVisibility(visible ? VISIBLE : GONE);
    }
    public ImageView getUserMoreView() {
        return moreView;
    }

    /**
     * One flag toggles both counters together.
     */
    public void setCommentAndLikeVisble(boolean visble){
        commentCountView.setVisibility(visble?VISIBLE : GONE);
        likeCheckBox.setVisibility(visble ? VISIBLE: GONE);
    }
}
