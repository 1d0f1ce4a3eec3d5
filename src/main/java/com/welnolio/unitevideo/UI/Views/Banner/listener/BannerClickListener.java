package com.welnolio.unitevideo.UI.Views.Banner.listener;

/**
 * Receives the 0-based index of the clicked banner image.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
