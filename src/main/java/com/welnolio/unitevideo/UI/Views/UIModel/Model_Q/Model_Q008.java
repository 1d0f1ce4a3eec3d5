/*
 * Inflates a layout with a row of tags and an image, and attaches it to this model. On fillData it
 * turns a list of strings into one inflated TextView per string inside that row. The image is only
 * exposed through its getter, so callers set it themselves.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_Q;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;

/**
 * Q008
 * 列表
 */

public class Model_Q008 extends BaseModel {
    private LinearLayout layoutTag;
    private ImageView imgQ008_1;

    public Model_Q008(Context context) {
        super(context);
    }

    public Model_Q008(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Q008(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflated with no parent, so the root's own layout attributes are not applied; the params
        // passed to addView below give it full width and content height instead.
        View modelView = LayoutInflater.from(context).inflate(R.layout.view_q008, null);
        layoutTag = (LinearLayout) modelView.findViewById(R.id.layoutTag);
        imgQ008_1 = (ImageView) modelView.findViewById(R.id.img_q008_1);
        addView(modelView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return modelView;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Unchecked cast: a non-list argument throws ClassCastException here, while a list of
        // other element types fails later when an element is read as a String.
        List<String> lists = (List<String>)data;
        // Null or empty input returns without clearing, so tags from an earlier call stay on
        // screen.
        if(lists != null && !lists.isEmpty()){
            // Clearing first keeps repeated fillData calls from piling up tags.
            layoutTag.removeAllViews();
            for(String tag:lists){
                // Each tag needs its own params object, because params belong to the child they
                // are added with.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv = (TextView)TextView.inflate(getContext(), R.layout.view_q008_textview, null);
                tv.setText(tag);
                // An 8dp right margin, converted to pixels, spaces consecutive tags apart.
                layoutParams.setMargins(0,0, DensityUtils.dip2px(getContext(),8), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutTag.addView(tv, layoutParams);
            }
        }
    }

    public LinearLayout getLayoutTag() {
        return layoutTag;
    }

    public ImageView getImg_q008_1() {
        return imgQ008_1;
    }
}
