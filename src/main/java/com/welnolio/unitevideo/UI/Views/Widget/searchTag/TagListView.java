/*
 * Shows a list of strings as clickable tag views in a flow layout and reports clicks to one
 * listener. setTags replaces the whole set and addTag appends one, so the tags list and the child
 * views stay in step, one inflated TextView per entry in order. The view itself is the click
 * listener of every tag, and onClick forwards the clicked view and its current text.
 */
package com.welnolio.unitevideo.UI.Views.Widget.searchTag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.FlowTags.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener{
    private final List<String> tags = new ArrayList<>();
    private OnTagClickListener listener;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){}


    /**
     * The layout's root must be a TextView or the cast throws. Because the parent passed to
     * inflate is null, addView gives the child this flow layout's default layout params.
     */
    private void addTagView(String tag){
        TextView textView = (TextView) View.inflate(getContext(), R.layout.view_tag_srarch, null);
        textView.setText(tag);
        textView.setOnClickListener(this);
        addView(textView);
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        this.listener = listener;
    }

    /**
     * A null or empty array is ignored and the tags already shown stay. Any other array clears
     * both the views and the list before rebuilding them.
     */
    public void setTags(String[]  tags){
        if(tags == null || tags.length == 0){
            return;
        }
        List<String> list = Arrays.asList(tags);
        removeAllViews();
        this.tags.clear();
        for (int i = 0; i < list.size(); i++) {
            addTag(list.get(i));
        }
    }

    public void addTag(String tag){
        tags.add(tag);
        addTagView(tag);
    }

    @Override
    public void onClick(View v) {
        if(v instanceof TextView){
            if(listener != null){
                listener.onTagClick((TextView)v, ((TextView) v).getText().toString());
            }
        }
    }

    public interface OnTagClickListener{
        /**
         * 点击时
         * @param view 点击的标签
         * @param tag 标签文字
         */
        void onTagClick(TextView view, String tag);
    }
}
