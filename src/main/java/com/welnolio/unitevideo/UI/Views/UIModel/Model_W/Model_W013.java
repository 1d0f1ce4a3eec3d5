/*
 * Shows one question line led by a 问 tag drawn in colorTextApp11Red. It is built the same way as
 * setQuestionContent in Model_W011, but with a fixed color, a CenteredImageSpan, and the text
 * view's own text color left unchanged.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.dravilix.base.utils.DensityUtils;

public class Model_W013 extends BaseModel {

    private TextView contentTv;

    public Model_W013(Context context) {
        super(context);
    }

    public Model_W013(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W013(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.view_w013, this);
        getViews();
        return this;
    }

    private void getViews() {
        contentTv = (TextView) findViewById(R.id.tv_content);
    }

    public void setContent(String content) {
        // Two spaces are prepended: the first is replaced by the tag span and the second keeps a
        // gap. Content "Why" becomes a 5-character string whose span covers index 0 only, and a
        // null content is rendered as the word null after the tag.
        SpannableString spannableString = new SpannableString("  " + content);

        int textSize = DensityUtils.toPx(mContext, 12f);
        TextTagDrawable drawable = new TextTagDrawable("问", textSize,
                getResources().getColor(R.color.colorTextApp11Red), getResources().getColor(R.color.colorTextApp11Red));
        // Drawables start with zero bounds, so without this the tag would have no drawn size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);

        // the first leading space is replaced by the tag icon
        spannableString.setSpan(imageSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setText(spannableString);
    }

    @Override
    protected void initEvent() {

    }
}
