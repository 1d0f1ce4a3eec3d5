/*
 * Shows one film worker's works in two tabs, each a FilmWorkerFilmFragment filtered by the worker
 * id from the intent and using a different sort type. initData reads the id and initView finds the
 * tab strip and the pager. initListener then builds the fragments before attaching them, since
 * setupTabs hands the finished fragments list to the tab layout. The tab labels and the fragments
 * are paired by index, two of each.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

/**
 * 演员作品列表页面
 */
public class FilmWorkerFilmActivity extends BaseCustomToolBarActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private SimpleViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int defaultSortType = 1;
    private int defaultPage = 1;
    /**
     * The first tab uses sort type 2 and the second uses sort type 1. Each is paired by position
     * with the label array built in setupTabs.
     */
    private final int sortTypeFirst = 2;
    private final int sortTypeSecond = 1;
    private int tabIndex;
    /**
     * The 100000 default is always replaced in initData by the film_id extra, which becomes 0 when
     * the extra is missing.
     */
    private int filmId = 100000;
    private int fallbackSortType = 2;


    @Override
    protected void initData() {
        filmId = this.getIntent().getIntExtra("film_id", 0);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = (SlidingTabLayout) findView(R.id.tab_sliding_tablayout);
        viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);

    }

    @Override
    protected void initListener() {
        super.initListener();
        createFragments();
        setupTabs();
    }

    @Override
    protected View createCustomView() {
        return LinearLayout.inflate(this, R.layout.activity_filmworker_film, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void createFragments() {
        FilmWorkerFilmFragment firstFragment = new FilmWorkerFilmFragment();
        FilmWorkerFilmFragment secondFragment = new FilmWorkerFilmFragment();
        // Filters are set before the fragments are added to the list and handed to the pager, so
        // each fragment knows its worker and sort order from the start.
        firstFragment.setFilter(filmId, sortTypeFirst);
        secondFragment.setFilter(filmId, sortTypeSecond);
        fragments.add(firstFragment);
        fragments.add(secondFragment);
    }

    private void setupTabs() {
        tabLayout.setTextsize(16);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setIndicatorHeight(1);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorGravity(Gravity.TOP);
        String tabs[] = {getString(R.string.str_film_worker_film_sort1), getString(R.string.str_film_worker_film_sort2)};
        // The indicator spans one tab's share of the screen, converted to dp. For example, a
        // 1080px-wide screen with two tabs gives 540px, which is 180dp at density 3.
        tabLayout.setIndicatorWidth(DensityUtils.px2dip(this, (float) DensityUtils.getScreenWidth(this) / tabs.length));
        // Labels and fragments are matched by index, so tabs[0] shows the fragment sorted by type
        // 2 and tabs[1] shows the one sorted by type 1.
        tabLayout.setViewPager(viewPager, tabs, this, fragments);
    }


}
