/*
 * Builds the community discover screen from a two-page pager, a tab strip bound to it and a button
 * that opens the add-production dialog. Featured content sits at position 0 and activities at
 * position 1. The pager's page listener records the selected index in currentPosition, which
 * onTabRefresh and reportTabStatistics later read to reach the right page or report the right tab.
 * Featured autoplay runs only while page 0 is selected, and the host can also pause or resume it
 * through resumeFeatured and pauseFeatured. The statistics plugin is looked up in initData and
 * used by the page listener, the add button and reportTabStatistics.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareActivity;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Fragment.TabFragment;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.Widget.StretchView;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

public class DiscoverFragment extends BaseFragment implements TabFragment{

    private View rootView;
    private ImageView addProductionView;
    private SlidingTabLayout tabLayout;
    private SimpleViewPager viewPager;
    private StretchView stretchView;
    private CommunityActivitiesFragment activitiesFragment;
    private CommunityFeaturedContentFragment featuredFragment;

    private ArrayList<TabPage> tabClickViews = new ArrayList<TabPage>();
    /**
     * Index of the selected pager page. 0 is the featured page and 1 the activities page, matching
     * the order in which createContentView adds them.
     */
    public int currentPosition = 0;

    private StatisticsEvents statisticsManager;
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData() {
        // The plugin is fetched by key and cast. Every statistics call in this class goes through
        // this field, so each one relies on initData having run first.
        statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_discover,null);
        addProductionView = (ImageView) rootView.findViewById(R.id.iv_add_production);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_sliding_tablayout);
        viewPager = (SimpleViewPager) rootView.findViewById(R.id.discover_viewpager_framgment);
        tabLayout.init();
        rootView.findViewById(R.id.iv_add_production).setOnClickListener(addProductionClickListener);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping, so neither
        // page is rebuilt on return.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Stored before the null check so that currentPosition stays correct even when no
                // featured fragment exists.
                currentPosition = position;

                if(featuredFragment == null){
                    return;
                }
                // Page 0 resumes autoplay and reports the outlook tab. Any other index pauses
                // autoplay and reports the square tab.
                if (position == 0) {
                    featuredFragment.resumeAutoPlay();
                    statisticsManager.reportOutlookTab();
                } else {
                    featuredFragment.pauseAutoPlay();
                    statisticsManager.reportSquareTab();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
        activitiesFragment = new CommunityActivitiesFragment();
        featuredFragment = new CommunityFeaturedContentFragment();
        // The order of these adds sets the pager positions: featured becomes 0 and activities 1,
        // which onPageSelected and onTabRefresh depend on.
        listFragment.add(featuredFragment);
        listFragment.add(activitiesFragment);

        tabClickViews.add(featuredFragment);
        tabClickViews.add(activitiesFragment);

        String[] titles = new String[]{getString(R.string.yf_btm_menu_outlook), getString(R.string.yf_square)};
        tabLayout.setViewPager(viewPager, titles, getActivity(), listFragment);
        tabLayout.setTextsize(16);
        tabLayout.setTextSelectColor(getContext().getResources().getColor(R.color.colorAppRed));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));
        tabLayout.setIndicatorColor(getContext().getResources().getColor(R.color.colorAppRed));
        tabLayout.setIndicatorHeight(1);
        // Gives each tab an indicator as wide as its share of the screen. For a 1080 px screen and
        // two pages, 1080 / 2 = 540 px, which is converted to dp before it is passed on.
        tabLayout.setIndicatorWidth(DensityUtils.pxToDp(getContext(), (float) DensityUtils.getScreenWidth(getContext()) / listFragment.size()));
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorGravity(Gravity.TOP);
        rootView.findViewById(R.id.ymicl_user_name).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(getContext(),ShareActivity.class);
                startActivity(intent);
                return true;
            }
        });
        return rootView;
    }



    @Override
    protected void releaseData() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {
        // Forwards the refresh only to the page at currentPosition. An index other than 0 or 1
        // does nothing, and a page that was never created is skipped.
        if(currentPosition == 0){
            if(featuredFragment != null){
                featuredFragment.onTabRefresh();
            }
        }else if(currentPosition == 1){
            if(activitiesFragment != null){
                activitiesFragment.onTabRefresh();
            }
        }
    }

    private View.OnClickListener addProductionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add_production: //跳转添加作品
                    // Without a connection the click only shows a toast. The click is reported and
                    // the dialog shown only when the network is available.
                    boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(getContext());
                    if(isNetworkConnected){
                        statisticsManager.reportAddProductionClick();
                        ProduceFromUserRouterDialogFragment produceFromUserRouterDialogFragment = new ProduceFromUserRouterDialogFragment();
                        produceFromUserRouterDialogFragment.show(getFragmentManager(), "dialog");
                    }else{
                        UiHelper.showToast(getContext(), "网络好像有点问题");
                    }
                    break;
            }
        }
    };

    /**
     * The null check covers calls made before createContentView has created the featured fragment.
     */
    public void resumeFeatured(){
        if(featuredFragment != null){
            featuredFragment.resumeAutoPlay();
        }
    }

    public void pauseFeatured(){
        if (featuredFragment != null){
            featuredFragment.pauseAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Uses the same index-to-event mapping as onPageSelected, so the current tab can be reported
     * without a page change.
     */
    public void reportTabStatistics() {
        if (currentPosition == 0) {
            statisticsManager.reportOutlookTab();
        } else {
            statisticsManager.reportSquareTab();
        }
    }
}
