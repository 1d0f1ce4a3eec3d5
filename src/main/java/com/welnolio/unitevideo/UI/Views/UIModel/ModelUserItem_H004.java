/*
 * Draws a user header row with an avatar, a name, an optional level badge, an action caption and a
 * time label. initView first builds the image options that every avatar load uses, then inflates
 * the layout and binds the views. Data arrives through fillData with the nested UserItemInfo, or
 * through setData and setData1 with a UserInfo; the last two differ only in how the avatar is
 * loaded. Each of them ignores other types and leaves the views unchanged. Callers set the time
 * label separately.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * <h1>用户信息条目</h1>
 * <p>
 *     公共的用户信息条目
 * </p>
 */
public class ModelUserItem_H004 extends BaseModel {
    public TextView userNameView;
    private TextView userActionView;
    public ImageView avatarView;
    public ImageView levelIcon;
    private TextView timeView;

    private String defaultText = "";

    private DisplayImageOptions displayOptions;



    public ModelUserItem_H004(Context context) {
        super(context);
    }

    public ModelUserItem_H004(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelUserItem_H004(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews(){
        userNameView = (TextView) findViewById(R.id.ymui_user_name);
        userActionView = (TextView) findViewById(R.id.ymui_user_action);
        avatarView = (ImageView) findViewById(R.id.ymui_user_avatar);
        levelIcon = (ImageView) findViewById(R.id.iv_user_level);
        timeView = (TextView) findViewById(R.id.ymui_time);
    }

    @Override
    protected View initView(Context context) {
        // The same placeholder drawable shows while loading, on failure and for an empty URL, so a
        // missing avatar looks like one still loading. Images are cached in memory and on disk and
        // decoded as RGB_565, two bytes per pixel with no alpha. They are scaled exactly to the
        // view size and drawn with a corner radius of 360.
        displayOptions = new DisplayImageOptions.Builder()
                // image for empty uri
                .showImageForEmptyUri(R.drawable.dm_a)
                // image load fail image
                .showImageOnFail(R.drawable.dm_a)
                // image while loading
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

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Only UserItemInfo is handled. Unlike setData, this path sets the action text and never
        // touches the level badge.
        if(data instanceof UserItemInfo){
            UserItemInfo userInfo = (UserItemInfo) data;
            setUserName(userInfo.userName);
            setUserActiveText(userInfo.activeText);
            loadAvatar(userInfo.avatarUrl);
        }
    }

    public void setData(BaseData data){
        if(data != null && data instanceof com.welnolio.unitevideo.Data.UserInfo.UserInfo){
            com.welnolio.unitevideo.Data.UserInfo.UserInfo userInfo = (com.welnolio.unitevideo.Data.UserInfo.UserInfo) data ;
            setUserName(userInfo.nickName);
            loadAvatar(userInfo.avatarUrl);
            // Level 0 hides the badge and frees its space; any other value, negative ones
            // included, shows it. Setting visibility both ways matters when the row is reused for
            // another user.
            if(userInfo.level == 0){
                levelIcon.setVisibility(GONE);
            }else{
                levelIcon.setVisibility(VISIBLE);
            }
        }
    }

    public void setData1(BaseData data){
        if(data != null && data instanceof com.welnolio.unitevideo.Data.UserInfo.UserInfo){
            com.welnolio.unitevideo.Data.UserInfo.UserInfo userInfo = (com.welnolio.unitevideo.Data.UserInfo.UserInfo) data ;
            setUserName(userInfo.nickName);
            // This is the only difference from setData: the avatar goes straight to the image
            // loader instead of through UiHelper.loadImageOnce.
            displayAvatarUrl(userInfo.avatarUrl);
            if(userInfo.level == 0){
                levelIcon.setVisibility(GONE);
            }else{
                levelIcon.setVisibility(VISIBLE);
            }
        }
    }


    public void setUserActiveText(String text) {
        userActionView.setText(text);
    }

    public void setUserName(String text) {
        userNameView.setText(text);
    }

    public void setActiveTime(String text) {
        timeView.setText(text);
    }

    public void loadAvatar(String avatarUrl) {
        UiHelper.loadImageOnce(avatarUrl, avatarView, displayOptions);
    }

    public void displayAvatarUrl(String url){
        ImageLoader.getInstance().displayImage(url, avatarView, displayOptions);
    }

    /**
     * The class is not static, so each instance must be created through an enclosing
     * ModelUserItem_H004, for example item.new UserItemInfo().
     */
    public class UserItemInfo {
        public String userName;
        public String activeText;
        public String avatarUrl;
    }

    public ImageView getmAvatarIv(){
        return avatarView;
    }
}
