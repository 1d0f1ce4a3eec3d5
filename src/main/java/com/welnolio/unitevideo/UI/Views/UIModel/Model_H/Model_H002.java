/*
 * List item showing a user name beside a multi-avatar overlay. The name can come from a UserItem
 * through fillData, from a UserInfo through setData, or be set directly through setUserName. The
 * avatar overlay is public and is not filled by any method here, so callers set its images
 * themselves.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.CircleImagesOverlay;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

/**
 * 列表项，包含多个用户头像以及用户名
 */
public class Model_H002 extends BaseModel {
    private TextView userNameView;
    public CircleImagesOverlay avatar;

    public Model_H002(Context context) {
        super(context);
    }

    public Model_H002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H002(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        userNameView = (TextView) findViewById(R.id.ymui_user_name);
        avatar = (CircleImagesOverlay) findViewById(R.id.ymui_user_avatar);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_user_item_with_multi_avatar, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Only UserItem data updates the view; any other type goes to the superclass alone and the
        // name is left as it was.
        if (data instanceof UserItem) {
            UserItem userInfo = (UserItem) data;
            setUserName(userInfo.userName);
        }
    }


    public void setData(BaseData data) {
        // A null fails instanceof as well, so null or any BaseData that is not a UserInfo leaves
        // the name unchanged.
        if (data != null && data instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) data;
            setUserName(userInfo.nickName);
        }
    }

    public void setUserName(String text) {
        userNameView.setText(text);
    }

    /**
     * An inner (non-static) class, so each instance needs an enclosing Model_H002; of its fields
     * only userName is read here.
     */
    public class UserItem {
        public String userId;
        public String userName;
        public String userAvatarUrl;
    }
}
