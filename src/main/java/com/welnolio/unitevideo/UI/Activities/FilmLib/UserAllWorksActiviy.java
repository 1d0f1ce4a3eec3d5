/*
 * Shows a film's related works in four tabs hosted by a ViewPager and a SlidingTabLayout. initData
 * builds four FragmentAllWorks for the film id from the "fid" extra, each given a type except the
 * first, and initView wires the pager and tab strip. The tab titles and the fragment list are
 * matched by index. The title bar's exit button closes the screen, and its create button opens a
 * production dialog when the network is up.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.ProduceFromUserRouterDialogFragment;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAllWorksActiviy extends BaseActivity {
    private Model_N005 titleBar;
    private int filmId;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The order must match the order fragments are added in initData, since tabs and pages are
     * paired by index.
     */
    private String[] tabTitles = {"全部", "片单", "短视频", "文章"};

    @Override
    protected void initData() {
        // A missing extra gives -1, which is passed unchanged to every fragment.
        filmId = getIntent().getIntExtra("fid", -1);
        // The first fragment gets no type, and the other three get types 4, 5 and 1 in tab order.
        FragmentAllWorks fragmentAllWorks = new FragmentAllWorks();
        FragmentAllWorks relatedFilmCardFragment = new FragmentAllWorks();
        FragmentAllWorks relatedMeMediaFragment = new FragmentAllWorks();
        FragmentAllWorks relatedArticleFragment = new FragmentAllWorks();
        fragmentAllWorks.setFid(filmId);
        relatedFilmCardFragment.setFid(filmId);
        relatedFilmCardFragment.setType(4);
        relatedMeMediaFragment.setFid(filmId);
        relatedMeMediaFragment.setType(5);
        relatedArticleFragment.setFid(filmId);
        relatedArticleFragment.setType(1);
        fragments.add(fragmentAllWorks);
        fragments.add(relatedFilmCardFragment);
        fragments.add(relatedMeMediaFragment);
        fragments.add(relatedArticleFragment);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_userworks);
        titleBar = (Model_N005) findViewById(R.id.title);
        ViewPager viewpager = (ViewPager) findView(R.id.viewpager);
        WorksPagerAdapter myPagerAdapter = new WorksPagerAdapter(getSupportFragmentManager());

        viewpager.setAdapter(myPagerAdapter);

        SlidingTabLayout mTabIndicator = (SlidingTabLayout) findView(R.id.tabIndicator);
        mTabIndicator.reset();
        mTabIndicator.setViewPager(viewpager, tabTitles, this, fragments);
        mTabIndicator.setTextsize(16f);
        mTabIndicator.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
        mTabIndicator.setTextUnselectColor(Color.parseColor("#333333"));
        mTabIndicator.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
        mTabIndicator.setIndicatorHeight(1f);
        // Each indicator spans the screen width divided by the tab count, converted to dip: a 1080
        // px screen with 4 tabs gives 270 px, or 90 dip at density 3.
        mTabIndicator.setIndicatorWidth(DensityUtils.px2dip(this, DensityUtils.getScreenWidth(this) / (float) fragments.size
                ()));
        mTabIndicator.setTabSpaceEqual(true);
        mTabIndicator.setIndicatorGravity(Gravity.TOP);
    }

    @Override
    protected void initListener() {
        titleBar.findViewById(R.id.exit).setOnClickListener(clickListener);
        titleBar.findViewById(R.id.create).setOnClickListener(clickListener);
    }

    @Override
    protected void releaseResources() {

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    UserAllWorksActiviy.this.finish();
                    break;
                case R.id.create:
                    // The statistic is reported before the network check, so taps are counted even
                    // when offline.
                    UserAllWorksActiviy.this.statisticsManager.reportFlagR();

                    // When offline, a toast is shown and the break skips opening the dialog.
                    if (!NetworkUtils.isNetworkAvailable(UserAllWorksActiviy.this)) {
                        UiHelper.showToast(UserAllWorksActiviy.this, "网络好像有点问题");
                        break;
                    }
                    ProduceFromUserRouterDialogFragment produceFromUserRouterDialogFragment = new ProduceFromUserRouterDialogFragment();
                    // The dialog is opened with its quick-comment option hidden.
                    produceFromUserRouterDialogFragment.setQuickCommentVisible(false);
                    produceFromUserRouterDialogFragment.show(getSupportFragmentManager(), "dialog");
                    break;
            }
        }
    };

    private class WorksPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;


        public void setFragments(List<Fragment> data) {
            fragmentList = data;
        }


        public WorksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from fragmentList, set only through setFragments.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            return ((null == fragmentList) ? 0 : fragmentList.size());
        }
    }
}
