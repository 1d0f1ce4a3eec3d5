package com.welnolio.unitevideo.UI.Views.Banner.listener;

/**
 * Receives the raw pager page of the clicked banner, counted from 1 (the copy pages report 0 and
 * count + 1).
 */
@Deprecated
public interface OldBannerClickListener {
    void onBannerClick(int position);
}
