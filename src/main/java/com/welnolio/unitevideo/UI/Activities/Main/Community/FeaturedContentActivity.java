/*
 * Shows a three-tab featured-content screen in which pages for we-media, film cards and articles
 * sit in a pager driven by a sliding tab strip. Only the we-media page at index 0 has autoplay.
 * The page listener and the activity's resume and pause hooks start and stop it depending on which
 * tab is current. The host can ask the current tab to show or refresh itself through the TabPage
 * list, whose order mirrors the pager's. A presenter given through setPresenter reaches the
 * we-media page only if it is set before initView runs.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment.TabArticleFragment;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment.TabFilmCardFragment;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment.TabMeMediaFragment;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.Widget.StretchView;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

public class FeaturedContentActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;

    private SimpleViewPager viewPager;

    private TabArticleFragment articleFragment;
    private TabFilmCardFragment filmCardFragment;
    private TabMeMediaFragment wemediaFragment;
    private StretchView stretchView;
    private VideoPlayerPresenter presenter;

    private final String outlookTag = "OutlookFragment";

    /**
     * Kept in the same order as the pager pages, so the tab strip's current index selects the
     * matching page.
     */
    ArrayList<TabPage> tabClickViews = new ArrayList<TabPage>();

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        setContentView(R.layout.fragment_main_outlook);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_filmworker_film);
        viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);
        tabLayout.init();
        // A limit of 3 with three pages keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
        articleFragment = new TabArticleFragment();
        filmCardFragment = new TabFilmCardFragment();
        wemediaFragment = new TabMeMediaFragment();
        // Passes the presenter held at this moment. A later setPresenter call does not reach this
        // fragment.
        wemediaFragment.setPresenter(presenter);
        findViewById(R.id.fmo_back_iv).setOnClickListener(backClickListener);

        listFragment.add(wemediaFragment);
        listFragment.add(filmCardFragment);
        listFragment.add(articleFragment);
        tabClickViews.add(wemediaFragment);
        tabClickViews.add(filmCardFragment);
        tabClickViews.add(articleFragment);

        String[] titles = new String[]{getString(R.string.yf_outlook_wemedia), getString(R.string.yf_outlook_filmcard), getString(R.string.yf_outlook_article)};
        tabLayout.setViewPager(viewPager, titles, this, listFragment);
        tabLayout.setTextsize(16);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setIndicatorHeight(1);
        tabLayout.setIndicatorWidth(DensityUtils.pxToDp(this, (float) DensityUtils.getScreenWidth(this) / listFragment.size()));
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorGravity(Gravity.TOP);
    }

    @Override
    protected void initListener() {
        // Uses viewPager and wemediaFragment from initView, so initView must have run first.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 is the we-media page. Leaving it pauses its autoplay and returning to it
                // resumes playback.
                if (position == 0) {
                    FeaturedContentActivity.this.wemediaFragment.resumeAutoPlay();
                } else {
                    FeaturedContentActivity.this.wemediaFragment.pauseAutoPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    public void setPresenter(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public void showCurrentTab() {
        if (tabLayout != null) {
            // The tab strip's index is used directly on tabClickViews. This works because both
            // lists share the same order.
            int index = tabLayout.getCurrentTab();
            TabPage tabClickView = tabClickViews.get(index);
            if(tabClickView != null){
                tabClickView.onTabShown();
            }
        }
    }

    public void refreshCurrentTab(){
        if(tabLayout != null){
            int index = tabLayout.getCurrentTab();
            TabPage tabClickView = tabClickViews.get(index);
            if(tabClickView != null){
                tabClickView.onTabRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming the activity restarts autoplay only when the we-media tab is current and its
        // fragment is visible, so another tab stays paused.
        resumeWemedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWemedia();
    }

    public void resumeWemedia(){
        if(tabLayout != null){
            int index = tabLayout.getCurrentTab();
            // Both the index and the visibility check must hold. For example, with the film card
            // tab current (index 1), nothing is resumed.
            if(index == 0){
                if(wemediaFragment.isVisible()){
                    wemediaFragment.resumeAutoPlay();
                }
            }
        }
    }

    public void pauseWemedia(){
        if(tabLayout != null){
            int index = tabLayout.getCurrentTab();
            if(index == 0){
                if(wemediaFragment.isVisible()){
                    wemediaFragment.pauseAutoPlay();
                }
            }
        }
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fmo_back_iv:
                    FeaturedContentActivity.this.finish();
                    break;
            }
        }
    };

}
