/*
 * Shows a comment summary row with a count of friends who commented, an overlay of friend avatars
 * and a total comment count, and passes taps on those views to a registered listener. initView
 * inflates the layout and stores the child views that initEvent and the setters rely on, so it has
 * to run before either of them. initEvent gives five views one shared ClickListener, which sorts
 * each tap by view id into one of the two OnCommentClickListener methods. Callers push display
 * values in through the setters.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Image.CircleImagesOverlay;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

import java.util.List;

/**
 * 评论区域：好友评论人数、好友头像与评论数
 */
public class Model_H001 extends BaseModel {

    private TextView friendsCommentsNumView;
    public RelativeLayout commentContainer;
    private TextView playNumView;
    private TextView commentNumView;

    /**
     * May stay null; the click handler checks it before every call, so taps made before
     * setCallBack are simply ignored.
     */
    private OnCommentClickListener callBack;
    private CircleImagesOverlay friendsIcons;

    public void setCallBack(OnCommentClickListener callBack) {
        this.callBack = callBack;
    }

    public Model_H001(Context context) {
        super(context);
    }

    public Model_H001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H001(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.yf_model_h001, this);
        friendsCommentsNumView = (TextView) findViewById(R.id.tv_friends_comments_num);
        playNumView = (TextView) findViewById(R.id.tv_play_num);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
        friendsIcons = (CircleImagesOverlay) findViewById(R.id.friends_icons);
        commentContainer = (RelativeLayout) findViewById(R.id.container_comment);
        return this;
    }

    @Override
    protected void initEvent() {
        // One listener instance serves all five views and dispatches on getId, so any view added
        // here needs a matching case in onClick or its taps do nothing.
        ClickListener listener = new ClickListener();
        commentContainer.setOnClickListener(listener);
        friendsIcons.setOnClickListener(listener);
        friendsCommentsNumView.setOnClickListener(listener);
        findViewById(R.id.icon_comment).setOnClickListener(listener);
        // Same id as commentNumView, so this attaches the listener to that already-cached
        // TextView.
        findViewById(R.id.tv_comment_num).setOnClickListener(listener);
    }

    public void setmPlayNum(String play_cnt) {
    }

    public void setFriendsIcons(List<String> imageList) {
        friendsIcons.setImage(imageList);
    }

    public void setFriendsTotalMount(int total) {
        // Negative totals are clamped, e.g. -3 shows "0位好友评论".
        total = total < 0 ? 0 : total;
        friendsCommentsNumView.setText(total + "位好友评论");
    }

    public void setCmtsAmout(int mCommentCount) {
        // Zero is written as a literal "0"; every other value, negatives included, is passed to
        // UiHelper.formatCount.
        if (mCommentCount == 0) {
            commentNumView.setText("0");
        } else {
            commentNumView.setText(UiHelper.formatCount
                    (mCommentCount));
        }
    }


    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The three comment-area ids lead to onCommentClick and the two friend ids lead to
            // onFriendsClick; any other id falls through with no action.
            switch (view.getId()) {
                case R.id.container_comment:
                case R.id.icon_comment:
                case R.id.tv_comment_num:
                    if (callBack != null) {
                        callBack.onCommentClick();
                    }
                    break;
                case R.id.friends_icons:
                case R.id.tv_friends_comments_num:
                    if (callBack != null) {
                        callBack.onFriendsClick();
                    }
                    break;
            }
        }
    }

    public interface OnCommentClickListener {
        /**
         * 点击评论区域触发
         */
        void onCommentClick();

        /***
         * 触发好友评论点击事件
         */
        void onFriendsClick();
    }
}
