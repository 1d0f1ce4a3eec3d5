/*
 * Switches a page between its normal layout and a full-screen video container when the WebView
 * asks to show or hide a custom view. onShowCustomView stores the view and its callback, hides
 * nonVideoLayout, fills videoLayout and tells the listener. onHideCustomView reverses those steps,
 * reports the hide to the WebView through the saved callback and clears both fields, so the next
 * full-screen request is accepted.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏：进入全屏时把视频View放入videoLayout并隐藏nonVideoLayout，退出时还原
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean show);
    }

    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private FullscreenListener fullscreenListener;

    private View customView;
    private CustomViewCallback customViewCallback;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is showing is declined at once by reporting that view as
        // hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown is ignored, so repeated calls change nothing.
        if (customView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // Clearing customView here is what lets the next onShowCustomView go through.
        customView = null;
        customViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The supplied view is made visible and shown while video loads; without one,
        // WebChromeClient's default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
