/*
 * Footer for a pull-to-load list. It supplies BaseFooterView with its layout, its root container
 * and a text view, and changes that one label's text for the loading, pulling and release-ready
 * states.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.BaseFooterView;

public class RecomTopicListFooterView extends BaseFooterView {

    /**
     * Null until initViews runs, so each show method depends on that call having happened first.
     */
    public TextView textView;

    public RecomTopicListFooterView(Context context) {
        super(context);
    }

    public RecomTopicListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecomTopicListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        textView = (TextView) findViewById(R.id.rtlf_tv);
    }

    @Override
    public View getRootContainer() {
        return findViewById(R.id.rtlf_footer);
    }

    @Override
    public int getLayoutView() {
        return R.layout.recom_topic_list_footer;
    }

    @Override
    public void showRefreshing() {
        textView.setText("正在加载");
    }

    @Override
    public void showPulling() {
        textView.setText("查看更多");
    }

    @Override
    public void showReady() {
        textView.setText("松开查看更多");
    }
}
