/*
 * Shows a static tips page in the custom toolbar frame: createCustomView supplies the inflated
 * tips layout, closing finishes the activity, and confirm, data loading and release do nothing.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

public class OfflineCacheTipsActivity extends BaseCustomToolBarActivity {
    private View tipsView;
    @Override
    protected View createCustomView() {
        // Inflated without a parent, so the layout root's own layout parameters are ignored.
        tipsView = LayoutInflater.from(this).inflate(R.layout.activity_offline_cache_tips, null);
        return tipsView;
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void releaseResources() {

    }

}
