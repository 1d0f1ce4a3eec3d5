/*
 * Variant of the U021 card with white title text, colorTextApp2 content text and a bordered
 * background on the root.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;

public class Model_U021_ex extends Model_U021 {

    public Model_U021_ex(Context context) {
        super(context);
    }

    public Model_U021_ex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U021_ex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Must run first: it inflates the layout and assigns titleView and contentView, which are
        // null before it; the background set below replaces the layout's own.
        super.initView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        contentView.setTextColor(getResources().getColor(R.color.colorTextApp2));
        findViewById(R.id.ll_u021).setBackgroundResource(R.drawable.border_rectange_424266);

        return this;
    }


}
