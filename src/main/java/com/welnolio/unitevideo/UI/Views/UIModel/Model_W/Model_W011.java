/*
 * Shows a question line marked with a small 问 tag, followed by an answer count and a follow count,
 * all filled from a CuriousnessInfo. The layout is inflated without a parent and added as a
 * full-width child before getViews looks up the three text views. setQuestionContent builds the
 * tagged text: two spaces are prepended, the first is covered by an IconSpan holding a
 * TextTagDrawable, and the second stays as a gap before the question.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.TextView.IconSpan;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.dravilix.base.utils.DensityUtils;

public class Model_W011 extends BaseModel {

    public TextView answerCntTv;
    public TextView contentTv;
    public TextView askCntTv;

    public Model_W011(Context context) {
        super(context);
    }

    public Model_W011(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W011(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_w011, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getViews();
        return view;
    }

    private void getViews() {
        contentTv = (TextView) findViewById(R.id.tv_content);
        askCntTv = (TextView) findViewById(R.id.tv_ask_cnt);
        answerCntTv = (TextView) findViewById(R.id.tv_answer_cnt);
    }

    @Override
    protected void initEvent() {

    }

    public void setCuriousnessInfo(CuriousnessInfo curiousnessInfo) {
        // A null info shows the 该问题已被删除 placeholder (the question has been deleted) with a
        // colorTextApp2 tag and zero for both counts, rather than leaving old values in place.
        if (curiousnessInfo == null){
            setQuestionContent("该问题已被删除", R.color.colorTextApp2, R.color.colorTextApp0);
            answerCntTv.setText("回答 0");
            askCntTv.setText(" · 关注此问题 0");
        }else{
            setQuestionContent(curiousnessInfo.title, R.color.colorTextApp11Red, R.color.colorTextApp0);
            answerCntTv.setText("回答 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.answerCount));
            askCntTv.setText(" · 关注此问题 " + DataTranslateUtil.formatCountOrZero(curiousnessInfo.followCount));
        }

    }

    /**
     * drawableColor colors the tag and is passed twice to TextTagDrawable, while textColor colors
     * the whole question text; both are color resource ids. With content "Why", the text is two
     * spaces plus Why, length 5, and the span covers only index 0.
     */
    public void setQuestionContent(String content, int drawableColor, int textColor) {
        SpannableString spannableString = new SpannableString("  " + content);

        int textSize = DensityUtils.toPx(mContext, 12f);
        TextTagDrawable drawable = new TextTagDrawable("问", textSize,
                getResources().getColor(drawableColor), getResources().getColor(drawableColor));
        // A new drawable has empty bounds, so they are set to its intrinsic size for the span to
        // draw it at that size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        IconSpan imageSpan = new IconSpan(drawable);

        // the first leading space is replaced by the tag icon
        spannableString.setSpan(imageSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setTextColor(getResources().getColor(textColor));
        contentTv.setText(spannableString);
    }

}
