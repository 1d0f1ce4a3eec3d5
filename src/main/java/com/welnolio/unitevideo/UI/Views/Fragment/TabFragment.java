package com.welnolio.unitevideo.UI.Views.Fragment;

/**
 * 标示{@linkplain #onTabRefresh()}即Tab被重复点击回调,Tab作为提供可见性回调的Tab页，封装了可见性回调
 * ,若
 * 子类有自行维护{@link #onAppear()}与{@link #onDisappear()}重写时务必调用父类方法！
 * 
 */
public interface TabFragment extends FragmentVisibilityListener {
    void onTabShown();

    /**
     * FragmentTagHost calls this when the already-selected tab is tapped again.
     */
    void onTabRefresh();
}
