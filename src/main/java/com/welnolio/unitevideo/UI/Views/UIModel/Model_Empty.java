/*
 * An item with no content: initView returns the model itself without inflating or adding any
 * children, and initEvent does nothing, so it can sit in a list as an empty placeholder.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Model_Empty extends BaseModel {

    public Model_Empty(Context context) {
        super(context);
    }

    public Model_Empty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Empty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        return this;
    }

    @Override
    protected void initEvent() {

    }
}
