package com.welnolio.unitevideo.UI.Views.Fragment;

/**
 * Fragment可见性回调
 * 
 */
public interface FragmentVisibilityListener {
	/**
	 * 界面展现后回调
	 */
	void onAppear();
	/***
	 * 界面消失后回调
	 */
	void onDisappear();
}
