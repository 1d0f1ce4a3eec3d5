/*
 * A placeholder for when there are no comments. It inflates its layout, sets the subtitle to
 * "评论(0)", hides the subtitle's more link, and sends taps on the text container to a
 * CommentClickListener. The title can be replaced with a string or a string resource.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;

/**
 * 无评论时的占位视图
 */

public class ModelNoComment extends BaseModel {

    public ModelSubTitle_W005 titleView;
    public LinearLayout rootLayout;
    public TextView countText;
    public LinearLayout textContainer;
    private CommentClickListener callBack;


    public ModelNoComment(Context context) {
        super(context);
    }


    public ModelNoComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public ModelNoComment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.model_no_comment, this);
        // getViews looks up the children, so it must run after inflate has added them.
        getViews();
        return this;
    }


    @Override
    protected void initEvent() {

    }


    public void bindData(BaseData data) {

    }

    private void getViews() {
        titleView = (ModelSubTitle_W005) findViewById(R.id.mnc_title);
        rootLayout = (LinearLayout) findViewById(R.id.vnc_root);
        textContainer = (LinearLayout) findViewById(R.id.text_container);
        // Default title; either setTitle overload replaces it.
        titleView.setTitle("评论(0)");
        titleView.moreTv.setVisibility(GONE);
        // Only the text container is clickable; the root and the title have no listener here.
        textContainer.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles only the text_container id; clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.text_container:
                    if (callBack != null) {
                        callBack.onContainerClick();
                    }
                    break;
            }
        }
    };

    public void setTitle(String title) {
        titleView.setTitle(title);
    }


    /**
     * title is a string resource id, read through the base class's mContext.
     */
    public void setTitle(int title) {
        String titleStr = mContext.getResources().getString(title);
        titleView.setTitle(titleStr);
    }

    /**
     * 回调接口
     */
    interface CommentClickListener {
        /**
         * Called only when a listener has been set; a tap with no listener does nothing.
         */
        void onContainerClick();
    }

    /**
     * 设置回调函数
     *
     * @param modelNoCommentCallBack
     */
    public void setModelNoCommentCallBack(CommentClickListener modelNoCommentCallBack) {
        // Passing null removes the listener, and taps are then ignored.
        callBack = modelNoCommentCallBack;
    }

}
