package com.welnolio.unitevideo.UI.Views.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.dravilix.base.fragment.BaseKeyEventFragment;
import com.dravilix.base.utils.Log;

/**
 * Fragment基类，提供可见性回调与统计实例
 */
@SuppressLint("ValidFragment")
public abstract class BaseFragment extends BaseKeyEventFragment {

	private final static String TAG = "BaseFragment";

	/**
	 * 百度统计中关联事件时的ID
	 */
	private String baiduStatId = null;

	/**
	 * 统计页面标示
	 */
	private String statPageId;

	/** 操作所在Track**/
	private String trackId = null;

	/**
	 * 停留时间开始点
	 */
	private long appearTime = 0;

	/**
	 * 出现监听器
	 */
	private FragmentVisibilityListener appearListener;

	/**
	 * Set when an appearance is requested before started is true. onStart() replays it.
	 */
	private boolean pendingAppear = false;

	private boolean started = false;

	private boolean appeared = false;

	private boolean pendingFlag;

	/**
	 * 统计实例
	 */
	protected StatisticsEvents statisticsManager;

	private boolean exitAnimDisabled;

	/**
	 * 创建Fragment实例
	 */
	public BaseFragment() {
	}

	public BaseFragment(String trackId) {
		this();
		this.trackId = trackId;
	}

	/**
	 * Marks the fragment started. Non-tab fragments appear here directly. Tab fragments appear
	 * only if an appearance was requested earlier through tryAppear or onAppear.
	 */
	@Override
	public void onStart() {
		super.onStart();
		statisticsManager.reportEventName(getContext(), getPageName());
		started = true;
		//如果不是Tab页，直接调用可见性回调
		if (!isTabFragment() || pendingAppear) {
			onAppear();
		}
	}

	/**
	 * Clears started, so an appearance requested while stopped waits for the next onStart().
	 * Non-tab fragments always disappear here. A tab fragment disappears only if it was showing,
	 * and it is then marked pending so the next onStart() shows it again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		statisticsManager.reportContextEvent(getContext(), getPageName());
		started = false;
		if (!isTabFragment() || appeared) {
			if (appeared) {
				//在stop与resume直接onDisappear，此处需要把其设置为pending
				pendingAppear = true;
			}
			onDisappear();
		}
	}

	/**
	 * Activity和Fragment都要确保显示了才回调可见性回调
	 */
	public void tryAppear() {
		// Before onStart() has run, the request is only recorded, and onStart() performs it later.
		if (!started) {
			pendingAppear = true;
		} else {
			onAppear();
		}
	}

	/**
	 * 判断是否为tab页，由于tab页的可见性回调较为复杂，进行一次判断
	 */
	private boolean isTabFragment() {
		return this instanceof FragmentVisibilityListener;
	}

	/**
	 * 设置百度统计ID
	 */
	public void setBaiduStatId(String baiduStatId) {
		this.baiduStatId = baiduStatId;
	}

	/**
	 * 设置trackId
	 */
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	/**
	 * 设置统计页面标示
	 */
	public void setStatPageId(String statPageId) {
		this.statPageId = statPageId;
	}

	/**
	 * 设置页面展现监听器
	 */
	public void setAppearListener(FragmentVisibilityListener appearListener) {
		this.appearListener = appearListener;
	}

	/**
	 * 屏幕可见</br>
	 * <p>
	 * 重写时务必调用父类方法！
	 */
	public void onAppear() {
		// Repeat calls while visible do nothing. Before onStart() the call only records a pending
		// appearance.
		if (!appeared) {
			if (!started) {
				pendingAppear = true;
			} else {
				Log.i(TAG, String.valueOf(getClass()) + " onAppear.");
				appeared = true;
				pendingAppear = false;
				appearTime = System.currentTimeMillis();
				//统计处理
				if (!TextUtils.isEmpty(baiduStatId)) {
					Log.i(TAG, "StatService.onPageStart " + baiduStatId);
				}
				
				if (!TextUtils.isEmpty(statPageId)) {
					Log.i(TAG, "StatPageManager.onPageStart " + statPageId);
				}
				//调用可见性监听器，tab页不调用，由tab页决定是否掉用
				if (appearListener != null && !isTabFragment()) {
					appearListener.onAppear();
				}
			}
		}
	}

	/**
	 * 屏幕消失
	 * <p>
	 * 重写时务必调用父类方法！
	 * </p>
	 */
	public void onDisappear() {
		if (appeared) {
			Log.i(TAG, String.valueOf(getClass()) + " onDisAppear.");
			appeared = false;
			//调用可见性监听器，tab页不调用，由tab页决定是否掉用
			if (appearListener != null && !isTabFragment()) {
				appearListener.onDisappear();
			}
			
			if (!TextUtils.isEmpty(baiduStatId)) {
				Log.i(TAG, "StatService.onPageEnd " + baiduStatId);
			}
			
			if (!TextUtils.isEmpty(statPageId)) {
				Log.i(TAG, "StatPageManager.onPageEnd " + statPageId);
			}
			//设置了trackId，则需要处理停留时长
			if (!TextUtils.isEmpty(trackId) && appearTime > 0) {
				// appearTime is logged in seconds and staytime in milliseconds. For example,
				// appearing at 1,000,000 ms and leaving at 1,004,500 ms logs 1000 and 4500.
				long staytime = System.currentTimeMillis() - appearTime;	
				Log.i(TAG, "trigger retain time[trackId:" + trackId + ", appearTime:" + appearTime/1000 +", staytime:" + staytime + "]");	
				appearTime = 0;
			}
		}

	}

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化View的代码写这里 */
	protected abstract void initViews();

	/** 释放数据 */
	protected abstract void releaseData();

	protected abstract View createContentView(LayoutInflater inflater);

	protected abstract String getPageName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// onStart() and onStop() dereference statisticsManager, and this is the only place it is assigned.
		statisticsManager = (StatisticsEvents)FilmtalentApplication.queryPlugin("STATISTICS_MGR");
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		final View rootView = createContentView(inflater);
		// initViews runs only after createContentView has returned the root view.
		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 
		Log.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// releaseData runs first, then the push-right-out transition is applied unless
		// exitAnimDisabled is set.
		releaseData();
		if (!exitAnimDisabled) {
			getActivity().overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_out);
		}
	}

}
