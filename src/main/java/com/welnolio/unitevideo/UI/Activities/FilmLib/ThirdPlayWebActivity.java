/*
 * Shows the page named by the "url" intent extra in a YfWebView and mirrors loading progress,
 * title and errors onto the base activity's progress bar and loading view. initData reads the URL,
 * initView builds and configures the web view, and initListener attaches the listener and opens
 * the page, so the web view exists before any callback can fire. Retry reloads the original URL,
 * and back steps through web history before closing.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseWebViewActivity;
import com.welnolio.unitevideo.UI.Views.Webview.YfWebView;

public class ThirdPlayWebActivity extends BaseWebViewActivity {
    private YfWebView webView;
    private String url;

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_third_play);
        webView = (YfWebView) findViewById(R.id.webView);
        webView.init(this);
        webView.enableJavaScript();
        webView.configureSettings();
    }

    @Override
    protected void initListener() {
        super.initListener();
        webView.setListener(webViewListener);
        webView.openUrl(url);
        webContentHelper.setRefreshListener(retryCallback);
        // The loading overlay starts hidden and is driven afterwards by the page callbacks below.
        webContentHelper.setShowType(ListLoadingView.STATE_HIDDEN);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Releases the web view after the base class cleanup.
        webView.destroyView();
    }

    @Override
    protected void onRightIconClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseView();
    }

    @Override
    protected void onBackClicked() {
        // The web view is destroyed before finishing, here and when close is clicked.
        webView.destroyView();
        finish();
    }

    @Override
    protected void onCloseClicked() {
        webView.destroyView();
        finish();
    }

    /**
     * Back walks the web history first and closes the screen only when there is no history left.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackClicked();
        }
    }

    private ListLoadingView.RefreshListener retryCallback = new ListLoadingView.RefreshListener() {
        @Override
        public void onRefresh() {
            // Retries the starting URL, not the page that failed to load.
            webView.openUrl(url);
        }
    };

    private YfWebView.WebViewListener webViewListener = new YfWebView.WebViewListener() {
        @Override
        public void onProgressChanged(int newProgress) {
            setLoadingProgress(newProgress);
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            boolean shouldOverride;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                shouldOverride = true;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Router.getInstance().startIntercepted(ThirdPlayWebActivity.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shouldOverride = true;
            }
            return shouldOverride;
        }

        @Override
        public void onPageStart() {
            showProgressBar();
            // Page start switches the overlay to loading, and finish or error replace it with data
            // or the network-failure state.
            webContentHelper.setShowType(ListLoadingView.STATE_LOADING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressBar();
            webContentHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }

        @Override
        public void onLoadError(WebView view, WebResourceRequest request, WebResourceError error) {
            hideProgressBar();
            webContentHelper.setShowType(ListLoadingView.STATE_NET_FAIL);
        }

        @Override
        public void onTitleReceived(String title) {
            setTitleText(title);
        }
    };
}
