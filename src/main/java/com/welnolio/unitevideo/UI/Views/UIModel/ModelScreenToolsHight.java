/*
 * A RelativeLayout holding one view whose height is set to what DensityUtils.getScreenToolsHeight
 * returns and whose colour comes from an XML attribute. Every constructor calls setupView after
 * super, so the layout is inflated however the view is created.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

public class ModelScreenToolsHight extends RelativeLayout {

    public ModelScreenToolsHight(Context context) {
        super(context);
        setupView(context, null, 0);
    }

    public ModelScreenToolsHight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs, 0);
    }

    public ModelScreenToolsHight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs, defStyleAttr);
    }

    private void setupView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_model_screen_tools_h, this);
        View thisView = findViewById(R.id.view_screen_tools_hight);
        // The view comes from an inflated layout with a parent, so it already has layout params
        // whose height can be changed in place.
        ViewGroup.LayoutParams params = thisView.getLayoutParams();
        params.height = DensityUtils.getScreenToolsHeight(context);
        // The default 0 is a fully transparent colour. It is used when there are no attrs or the
        // attribute is not set.
        int backgroundColor = 0;
        if (attrs != null) {
            // The TypedArray is recycled right after reading and must not be touched afterwards.
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScreenToolsHightBackgroundColor);
            backgroundColor = typeArray.getColor(R.styleable.ScreenToolsHightBackgroundColor_screen_tools_background_color, backgroundColor);
            typeArray.recycle();
        }
        // Always applied, so without the attribute the strip is transparent.
        thisView.setBackgroundColor(backgroundColor);

    }
}
