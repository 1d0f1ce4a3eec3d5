/*
 * Hosts the user's works in three swipeable tabs, for film cards, self-media videos and articles,
 * with a SlidingTabLayout bound to a SimpleViewPager. The three fragments are added to
 * listFragment and tabClickViews in the same order. That lets the index from getCurrentTab pick
 * the matching TabPage in clickCurrentTab and refreshCurrentTab. The header buttons close the page
 * or, when the network is up, open the creation dialog.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.ProduceFromUserRouterDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks.TabMeArticleFragment;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks.TabMeFilmCardFragment;
import com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorks.TabMeVideoFragment;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.SimpleViewPager;

import java.util.ArrayList;

/**
 * 我的作品页：影片卡、自媒体、文章三个Tab
 */
public class MeWorksActivity extends BaseActivity {

	private final String tag = "MeWorksActivity";
	private SlidingTabLayout tabLayout;
	private SimpleViewPager viewPager;
	// 视频的播放器
	private VideoPlayerPresenter presenter;

	//tab的Fragment
	private TabMeArticleFragment articleFragment;
	private TabMeFilmCardFragment filmCardFragment;
	private TabMeVideoFragment videoFragment;

	// 标题
	private Model_N005 headerModel;

	//存放需要刷新的Tab
	ArrayList<TabPage> tabClickViews = new ArrayList<TabPage>();

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_me_works);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tab_filmworker_film);
		viewPager = (SimpleViewPager) findViewById(R.id.viewpager_framgment);
		tabLayout.init();

		headerModel = (Model_N005) findViewById(R.id.mode_n005);

		viewPager.setOffscreenPageLimit(3);
		ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
		articleFragment = new TabMeArticleFragment();
		filmCardFragment = new TabMeFilmCardFragment();
		videoFragment = new TabMeVideoFragment();

		listFragment.add(filmCardFragment);
		listFragment.add(videoFragment);
		listFragment.add(articleFragment);

		// This order must match listFragment, because clickCurrentTab and refreshCurrentTab look
		// pages up by tab index.
		tabClickViews.add(filmCardFragment);
		tabClickViews.add(videoFragment);
		tabClickViews.add(articleFragment);

		String[] tabTitles = new String[]{getString(R.string.yf_outlook_filmcard), getString(R.string.yf_outlook_wemedia), getString(R.string.yf_outlook_article)};
		// 构造 adapter
		tabLayout.setViewPager(viewPager, tabTitles, this, listFragment);
		tabLayout.setTextsize(16);
		tabLayout.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
		tabLayout.setTextUnselectColor(Color.parseColor("#333333"));

		tabLayout.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
		tabLayout.setIndicatorHeight(1);

		// Each indicator spans one tab's share of the screen width, converted to dp. On a screen
		// 1080 pixels wide with three tabs, that share is 360 pixels before conversion.
		tabLayout.setIndicatorWidth(DensityUtils.pxToDp(this, (float) DensityUtils.getScreenWidth(this) / listFragment.size()));

		tabLayout.setTabSpaceEqual(true);
		tabLayout.setIndicatorGravity(Gravity.TOP);

	}

	@Override
	protected void initListener() {

		headerModel.exitButton.setOnClickListener(clickListener);
		headerModel.rightImage.setOnClickListener(clickListener);
	}

	@Override
	protected void releaseResources() {

	}

	public void setPresenter(VideoPlayerPresenter presenter) {
		this.presenter = presenter;

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The exit button closes the page. The create id opens the creation dialog with
				// quick comments hidden, or shows a toast when no network is available.
				case R.id.exit:
					finish();
					break;
				case R.id.create:
					if (NetworkUtils.isNetworkAvailable(MeWorksActivity.this)) {
						ProduceFromUserRouterDialogFragment produceFromUserRouterDialogFragment = new ProduceFromUserRouterDialogFragment();
						produceFromUserRouterDialogFragment.setQuickCommentVisible(false);
						produceFromUserRouterDialogFragment.show(getSupportFragmentManager(), "dialog");
					} else {
						UiHelper.showToast(MeWorksActivity.this, "网络好像有点问题");
					}
					break;
			}

		}

	};

	public void clickCurrentTab() {

		if (tabLayout != null) {
			int index = tabLayout.getCurrentTab();
			// The current tab index must fall within the three entries added in initView; the null
			// check covers only null entries.
			TabPage tabClickView = tabClickViews.get(index);
			if (tabClickView != null) {
				tabClickView.onTabShown();
			}

		}
	}

	public void refreshCurrentTab() {
		if (tabLayout != null) {
			int index = tabLayout.getCurrentTab();
			TabPage tabClickView = tabClickViews.get(index);
			// Uses the same lookup as clickCurrentTab, but asks the page to refresh instead of
			// telling it that it was shown.
			if (tabClickView != null) {
				tabClickView.onTabRefresh();
			}

		}
	}

}
