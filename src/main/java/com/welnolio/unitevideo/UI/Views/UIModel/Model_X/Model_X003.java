/*
 * Shows a comment count and a like count from an inflated layout, with the like count held as a
 * CheckBox's text. A variant replaces the comment count with plain text. initView inflates the
 * layout and binds both views through getViews, and every setter and getter relies on that having
 * happened.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_X;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_X003 extends BaseModel {
    //评论数
    private TextView commentCountView;
    //点赞数
    public CheckBox likeCheckBox;

    public Model_X003(Context context) {
        super(context);
    }

    public Model_X003(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_X003(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews(){
        commentCountView = (TextView) findViewById(R.id.ymicl_tv_comment_count);
        likeCheckBox = (CheckBox) findViewById(R.id.ymicl_ck_like);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_x003, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
    }

    /**
     * DataTranslateUtil.formatCount turns the number into text; the checked state stays as it is.
     */
    public void setLikeCnt(int count) {
        likeCheckBox.setText(DataTranslateUtil.formatCount(count));
    }

    public void setCommentCnt(int count) {
        commentCountView.setText(DataTranslateUtil.formatCount(count));
    }

    /**
     * Uses GONE, so the hidden count takes no layout space.
     */
    public void setCommentCntVisible(boolean visble){
        commentCountView.setVisibility(visble?VISIBLE : GONE);
    }
    /**
     * 直接显示文案，去掉评论数的图标
     */
    public void setCommentCntSimpleStyle(String nomalText){
        // Clears all four compound drawables. No method here puts the icon back, so a reused view
        // keeps this plain style.
        commentCountView.setCompoundDrawables(null,null,null,null);
        commentCountView.setText(nomalText);
    }
    public CheckBox getLikeCntCb() {
        return likeCheckBox;
    }

    public TextView getCommentCnt(){
        return commentCountView;
    }
}
