/*
 * Shows the app's protocol page in a web view inside the custom-toolbar activity frame. initView
 * sets up the view and loads the page. webListener's shouldOverrideUrl keeps web links inside the
 * view and hands any other scheme to the router as a view intent. Close finishes the screen, and
 * confirm does nothing.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Webview.YfWebView;

public class ProtocolActivity extends BaseCustomToolBarActivity {

    private YfWebView webView;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_app_protocol, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    protected void initView() {
        super.initView();
        webView = (YfWebView) findView(R.id.web_protocol);
        // The listener is attached before init and before JavaScript is enabled, so its callbacks
        // are in place before the page is opened.
        webView.setListener(webListener);
        webView.init(this);
        webView.enableJavaScript();

        // The page comes from the server the setting names, with JavaScript enabled just above.
        webView.openUrl(ServerConfig.getServerUrl() + "/protocol");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    private YfWebView.WebViewListener webListener = new YfWebView.WebViewListener() {
        @Override
        public void onTitleReceived(String s) {
        }

        @Override
        public void onProgressChanged(int i) {
        }


        // Always returns true, so the web view never follows a link on its own. http and https
        // pages are loaded in this same view. Any other URL, such as a tel: link, becomes an
        // ACTION_VIEW intent started through the router. A URL that fails to parse or route is
        // printed and dropped.
        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            //判断url
            if(url.startsWith("http:") || url.startsWith("https:") ) {
                view.loadUrl(url);      //链接处理
                return true;
            }

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Router.getInstance().startIntercepted(ProtocolActivity.this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStart() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onLoadError(WebView view, WebResourceRequest request, WebResourceError error) {

        }
    };
}
