/*
 * Variant of the U022 card that colours the title white and the content with colorTextApp2.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;

public class Model_U022_ex extends Model_U022 {

    public Model_U022_ex(Context context) {
        super(context);
    }

    public Model_U022_ex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U022_ex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Runs first so titleView and contentView are found before they are recoloured; without it
        // both are null.
        super.initView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        contentView.setTextColor(getResources().getColor(R.color.colorTextApp2));
        return this;
    }


}
