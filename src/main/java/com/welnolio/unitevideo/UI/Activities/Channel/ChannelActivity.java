/*
 * Hosts two ChannelFragment pages in a swipeable pager under a sliding tab strip, opening on the
 * page whose index arrives in the intent's type extra. initView finds the widgets, and
 * initListener builds the fragments, binds them to the tabs, styles the strip and jumps to the
 * starting page before attaching the page listener. Page selection and each resume report a
 * statistics event for the visible page, index 0 as movie and index 1 as TV_play, and
 * currentPosition carries the index between those two paths. A close button finishes the activity,
 * and a search button reports the click and routes to the search screen.
 */
package com.welnolio.unitevideo.UI.Activities.Channel;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.Widget.StretchView;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    private EngineApi engineManager;
    private EventApi eventManager;
    private SlidingTabLayout tabLayout;
    private SimpleViewPager viewPager;
    private StretchView stretchView;
    private ChannelFragment filmFragment;
    private ChannelFragment recommendFragment;
    /**
     * Index of the visible page, kept so onResume can report the right event without asking the
     * pager.
     */
    private int currentPosition;
    /**
     * Used directly as a page index, and a missing extra gives 0, the first page.
     */
    private int channelType;

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        channelType = getIntent().getIntExtra("type",0);

    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_channel);
        tabLayout = (SlidingTabLayout) findView(R.id.tab_sliding_tablayout);
        tabLayout.initTabs();
        stretchView = (StretchView) findView(R.id.discover_stretch_view);
        viewPager = (SimpleViewPager) findView(R.id.viewpager_framgment);
    }

    @Override
    protected void initListener() {
        // Titles, fragments and their order must stay aligned: index 0 is the film page with type
        // 1 and index 1 the recommend page with type 2.
        String[] titles = { getString(R.string.yf_common_film), getString(R.string.yf_home_recommend_set) };
        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

        filmFragment = new ChannelFragment();
        recommendFragment = new ChannelFragment();
        filmFragment.setType(1);
        recommendFragment.setType(2);

        listFragment.add(filmFragment);
        listFragment.add(recommendFragment);
        tabLayout.setViewPager(viewPager, titles, this, listFragment);
        tabLayout.setTextsize(16);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setIndicatorHeight(1);
        // Each tab's indicator spans an equal share of the screen width. For example, a 1080 px
        // wide screen with two fragments gives 540 px, which is passed through px2dip before use.
        tabLayout.setIndicatorWidth(DensityUtils.px2dip(this, (float)DensityUtils.getScreenWidth(this) / listFragment.size()));
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorGravity(Gravity.TOP);

        findView(R.id.close_activity).setOnClickListener(this);
        findView(R.id.btn_search).setOnClickListener(this);

        // Called before the page listener is attached, so this jump reports no event and
        // currentPosition is set here instead.
        viewPager.setCurrentItem(channelType);
        // Read back from the pager instead of copying channelType, so it holds the index the pager
        // actually settled on.
        currentPosition = viewPager.getCurrentItem();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Positions other than 0 and 1 report nothing, so adding a page needs a case here
                // and in onResume.
                switch(position)
                {
                    case 0:
                        statisticsManager.reportEvent("movie");
                        break;
                    case 1:
                        statisticsManager.reportEvent("TV_play");
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the visible page again on every resume, which also counts the starting page that
        // the initial jump left unreported.
        switch(currentPosition)
        {
            case 0:
                statisticsManager.reportEvent("movie");
                break;
            case 1:
                statisticsManager.reportEvent("TV_play");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_activity:
                finish();
                break;
            case R.id.btn_search:
                statisticsManager.reportSearchClick();
                // Goes through the router's intercepted start with an action-only intent, so the
                // target screen is resolved from that action string.
                Router.getInstance().startIntercepted(this, new Intent("com.welnolio.unitevideo.UI.Activity.Srearch"));
                break;
            default:
                break;
        }
    }
}
