/*
 * Runs a fixed startup sequence for every screen. onCreate reads the theme's close animations and
 * fetches the statistics plugin. It then calls the subclass hooks initData, initView and
 * initListener in that order, and finally overlays the cast control. Later lifecycle callbacks
 * keep the cast overlay and statistics in step with the screen, and finish plays the theme's close
 * animation.
 */
package com.welnolio.unitevideo.UI.Views.Activity;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.View.CastFloatView;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.dravilix.base.activity.BaseActivitySuper;

/**
 * 将基本功能封装到此，如果有更为具体的功能定制，可以重写其方法
 */
public abstract class BaseActivity extends BaseActivitySuper{
    public static final String TAG = "BaseActivity";

    protected ProgressDialog progressDialog;
    /**
     * Resource ids of the theme's activity-close animations, read in onCreate and passed to
     * overridePendingTransition in finish. Each is 0 when the theme defines none, which gives no
     * animation.
     */
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;
    protected StatisticsEvents statisticsManager;

    /**
     * 投屏控制
     */
    protected CastFloatView castFloatView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two lookups are needed because the theme only names a window animation style, and the
        // close animations are defined inside that style. Each TypedArray is recycled before the
        // variable is reused.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        closeEnterAnimRes = activityStyle.getResourceId(0, 0);
        closeExitAnimRes = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        //一定要放在setContentView前面调用
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // onResume and onPause use this field directly, so the lookup must yield a
        // StatisticsEvents instance.
        statisticsManager = (StatisticsEvents)FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        initData();
        progressDialog = new ProgressDialog(this, R.style.Theme_Base_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.yf_common_loding_add));

        initView();
        initListener();
        // Runs after initView, so the overlay that addContentView adds sits above whatever content
        // initView set.
        initCastFloatView();
    }

    protected void initCastFloatView(){
        castFloatView = new CastFloatView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(castFloatView, lp);
    }

    protected void resumeCastFloatView(){
        if (castFloatView != null){
            castFloatView.onActivityResume("");
        }
    }

    protected void hideCastFloatView(){
        if (castFloatView != null){
            castFloatView.setVisibility(View.GONE);
        }
    }

    protected void refreshCastFloatView(){
        resumeCastFloatView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCastFloatView();
        statisticsManager.initStatistics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsManager.reportPageEnter(this);
    }

    @Override
    protected void onDestroy() {
        // Subclass resources are released while the activity is still alive, before the framework
        // teardown.
        releaseResources();
        super.onDestroy();
    }

    @MainThread
    protected abstract void initData();

    @MainThread
    protected abstract void initView();

    @MainThread
    protected abstract void initListener();

    @MainThread
    protected abstract void releaseResources();


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
    }
}
