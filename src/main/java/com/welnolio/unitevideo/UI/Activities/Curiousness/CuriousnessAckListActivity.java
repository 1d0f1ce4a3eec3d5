/*
 * Hosts a short-comment list fragment declared in its layout and points it at the resource named
 * by the launching intent's res_type and res_id extras. Both extras default to 0 when absent.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.ShortComment.ShortCommentListFragment;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

public class CuriousnessAckListActivity extends BaseCustomToolBarActivity {
    private int resId = 0;
    private int resType = 0;
    private ShortCommentListFragment commentFragment;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_curiousness_ack_list, null);
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void initData() {
        resType = getIntent().getIntExtra("res_type", 0);
        resId = getIntent().getIntExtra("res_id", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment comes from the inflated layout rather than a transaction, so it exists only
        // if that layout declares fragment_short_comment_list. The setters run before onTabShown
        // so that the list starts on the right resource.
        commentFragment = (ShortCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_short_comment_list);
        commentFragment.setResType(resType);
        commentFragment.setResId(resId);
        commentFragment.onTabShown();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
