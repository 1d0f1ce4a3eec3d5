/*
 * Builds a header bar with an exit button, a title, a right-hand area that shows either text or an
 * image, and like and comment counters. XML attributes set the title and right area once in
 * initAttr. Callers then update the bar through the public setters, and the getters hand out the
 * like checkbox and comment area views. initEvent adds no click handling.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_N;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_N005 extends BaseModel {

    public TextView titleView;
    public TextView likeCountView;
    public TextView commentCountView;
    public TextView rightText;
    public ImageView rightImage;
    public ImageView exitButton; // 退出
    public CheckBox likeCheckBox;
    public View rightArea;
    public View likeArea;
    public View commentArea;

    public Model_N005(Context context) {
        super(context);
    }

    public Model_N005(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_N005(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttr(Context context, AttributeSet attrs, int defStyle) {
        // The setters called here use views bound in initView, so this method relies on those
        // fields already being assigned.
        super.initAttr(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Model_N005);
            String title = typedArray.getString(R.styleable.Model_N005_n005_title);
            if (title != null) {
                setTitle(title);
            }
            // show_right defaults to true. When it is false, the whole right area is hidden and
            // neither right_text nor right_image is read.
            boolean showRight = typedArray.getBoolean(R.styleable.Model_N005_show_right, true);
            if (showRight) {
                String rightText = typedArray.getString(R.styleable.Model_N005_right_text);
                // A non-empty right_text wins over right_image: the image is hidden and the text
                // shown. Without text, a given image is applied, and with neither, the right views
                // keep their layout defaults.
                if (rightText != null && !rightText.isEmpty()) {
                    setRightImageVisible(false);
                    setRightTextVisible(true);
                    setRightText(rightText);
                } else {
                    Drawable rightImageRes = typedArray.getDrawable(R.styleable.Model_N005_right_image);
                    if (rightImageRes != null) {
                        setRightImage(rightImageRes);
                    }
                }
            } else {
                setRightAreaVisible(false);
            }

            // A TypedArray must be recycled after use; here that happens only when attrs exist,
            // matching where it was obtained.
            typedArray.recycle();
        }
    }

    @Override
    protected View initView(Context context) {
        // The layout is inflated straight into this view and this is returned, so no separate
        // addView is needed.
        View.inflate(context, R.layout.yf_model_n005, this);
        exitButton = (ImageView) findViewById(R.id.exit);
        rightImage = (ImageView) findViewById(R.id.create);
        titleView = (TextView) findViewById(R.id.n005_title);
        rightText = (TextView) findViewById(R.id.right_text);
        likeCheckBox = (CheckBox) findViewById(R.id.ck_like);
        likeCountView = (TextView) findViewById(R.id.tv_like_num);
        commentCountView = (TextView) findViewById(R.id.tv_comment_num);
        rightArea = findViewById(R.id.right_area);
        likeArea = findViewById(R.id.rl_like);
        commentArea = findViewById(R.id.rl_comment);
        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightImage(Drawable rightIconResou) {
        rightImage.setImageDrawable(rightIconResou);
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    public void setRightImageVisible(boolean isShow) {
        rightImage.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightTextVisible(boolean isShow) {
        rightText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightAreaVisible(boolean isShow) {
        rightArea.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLikeState(boolean isChecked, int likeCount) {
        likeCheckBox.setChecked(isChecked);
        // A checked like never shows zero: (true, 0) shows the formatted 1, while (false, 0) shows
        // the formatted 0.
        if (likeCount <= 0 && isChecked) {
            likeCount = 1;
        }
        likeCountView.setText(DataTranslateUtil.formatCount(likeCount));
        // Setting the like state also makes the like area visible, just as setCommentCount does
        // for the comment area.
        likeArea.setVisibility(VISIBLE);
    }

    public CheckBox getLickCheckBox() {
        return likeCheckBox;
    }

    public void setCommentCount(int commentCount) {
        commentCountView.setText(DataTranslateUtil.formatCount(commentCount));
        commentArea.setVisibility(VISIBLE);
    }

    public View getCommtenView(){
        return commentArea;
    }
}
