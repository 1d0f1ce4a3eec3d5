/*
 * Wraps the platform WebView so a host can drive it through one interface and get page events
 * through a single listener. init must run first: it caches the settings object and installs a
 * chrome client and a page client, and both forward progress, title, page start and finish, load
 * errors and link clicks to the listener when one is set. Headers registered with addHeader are
 * kept in a shared map and merged into each openUrlWithHeaders call. destroyView detaches and
 * destroys the view, after which it must not be used.
 */
package com.welnolio.unitevideo.UI.Views.Webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class YfWebView extends WebView implements WebViewControl {
    /**
     * Extra headers keyed by name, added to every openUrlWithHeaders call; when the caller passes
     * null, this map itself is what gets sent.
     */
    protected final Map<String, String> extraHeaders = new HashMap();
    /**
     * Null until init runs, so the script switches and configureSettings need init to be called
     * first.
     */
    private android.webkit.WebSettings webSettings;

    private WebViewListener listener;
    /**
     * Set in init and cleared in destroyView.
     */
    private SoftReference<Context> contextRef;


    public YfWebView(Context context) {
        super(context, null);
    }


    public YfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YfWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context ctx) {
        contextRef = new SoftReference(ctx);
        webSettings = this.getSettings();
        setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new PageClient());
    }

    @Override
    public void resumeView() {
        if (Build.VERSION.SDK_INT >= 11) {
            super.onResume();
        }
        // resumeTimers and pauseTimers act on the timers of every WebView in the process, not only
        // this one.
        this.resumeTimers();
    }

    @Override
    public void pauseView() {
        this.pauseTimers();
        if (Build.VERSION.SDK_INT >= 11) {
            super.onPause();
        }

    }

    @Override
    public void destroyView() {
        if (contextRef != null) {
            contextRef = null;
        }


        // With no parent, or a parent that is not a ViewGroup, this throws; the exception is
        // swallowed so destroy still runs.
        try {
            ((ViewGroup) this.getParent()).removeView(this);
        } catch (Exception e) {
        }

        try {
            removeAllViews();
        } catch (Exception e) {
        }

        this.destroy();
    }

    @Override
    public boolean navigateBack() {
        boolean canGoBack = true;
        if (this.canGoBack()) {
            this.goBack();
            canGoBack = false;
        }
        return canGoBack;
    }

    @Override
    public void executeJs(String javaScript) {
        this.executeJsWithCallback(javaScript, null);
    }

    @Override
    public void executeJsWithCallback(String javaScript,
                                      ValueCallback jsCallback) {
        // Below API 19 evaluateJavascript is not available, so the string goes to loadUrl, which
        // runs it only if it is a javascript: URL, and the callback is never invoked.
        if (Build.VERSION.SDK_INT >= 19) {
            this.evaluateJavascript(javaScript, jsCallback);
        } else {
            this.loadUrl(javaScript);
        }
    }

    @Override
    public void openUrl(String url) {
        // A null or empty url is not loaded; it is reported as a load error with all three
        // arguments null, so the listener must accept nulls.
        if (TextUtils.isEmpty(url)) {
            if (this.listener != null) {
                this.listener.onLoadError(null, null, null);
            }
        } else {
            this.loadUrl(url);
        }

    }

    @Override
    public void openUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = this.extraHeaders;
        } else if (this.extraHeaders.size() > 0) {
            additionalHttpHeaders.putAll(this.extraHeaders);
        }

        this.loadUrl(url, additionalHttpHeaders);
    }


    @Override
    public void enableJavaScript() {
        this.webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Not called by init; the host calls it after init when it wants file access, DOM and database
     * storage, cache and wide viewport on.
     */
    public void configureSettings() {
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setDatabaseEnabled(true);
        this.webSettings.setDomStorageEnabled(true);
        this.webSettings.setSaveFormData(false);
        this.webSettings.setAppCacheEnabled(true);
        this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webSettings.setLoadWithOverviewMode(false);
        this.webSettings.setUseWideViewPort(true);
    }

    @Override
    public void disableJavaScript() {
        this.webSettings.setJavaScriptEnabled(false);
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return this.webSettings.getJavaScriptEnabled();
    }


    @Override
    public void addJsInterface(Object impl, String name) throws Exception {
        int annotationNum = 0;
        Method[] methods = impl.getClass().getDeclaredMethods();
        Method[] method = methods;
        int len = methods.length;
        for (int i = 0; i < len; ++i) {
            Method m = method[i];
            if (m.getAnnotation(JavascriptInterface.class) != null) {
                ++annotationNum;
            }
        }

        if (annotationNum <= 0) {
            throw new Exception("your javascript obj does not have annotations method!");
        } else {
            this.addJavascriptInterface(impl, name);
        }
    }

    /**
     * A second header with the same name replaces the first.
     */
    public void addHeader(String name, String value) {
        this.extraHeaders.put(name, value);
    }

    public void removeHeader(String name) {
        this.extraHeaders.remove(name);
    }

    public void setListener(WebViewListener mCallBack) {
        this.listener = mCallBack;
    }


    /**
     * Forwards load progress (0 to 100) and page titles to the listener after the default
     * handling.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (YfWebView.this.listener != null) {
                YfWebView.this.listener.onProgressChanged
                        (newProgress);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (YfWebView.this.listener != null) {
                YfWebView.this.listener.onTitleReceived(title);
            }

        }


    }

    /**
     * Forwards page lifecycle events and link clicks to the listener.
     */
    private class PageClient extends WebViewClient {

        /**
         * With a listener, its answer decides. Without one, the url is loaded through openUrl and
         * true is returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled;
            if (YfWebView.this.listener != null) {
                handled = YfWebView.this.listener.shouldOverrideUrl(view, url);
            } else {
                YfWebView.this.openUrl(url);
                handled = true;
            }

            return handled;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate cannot be verified
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (YfWebView.this.listener != null) {
                YfWebView.this.listener.onPageStart();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (YfWebView.this.listener != null) {
                YfWebView.this.listener.onPageFinished(view, url);
            }

        }

        /**
         * This overload takes a WebResourceRequest and is only called from API 23 on.
         */
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request,
                                    final WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (YfWebView.this.listener != null) {
                YfWebView.this.listener.onLoadError(view, request, error);
            }
        }


    }

    /**
     * Receives every page event from the clients; onLoadError may get nulls when openUrl is given
     * an empty url.
     */
    public interface WebViewListener {
        void onTitleReceived(String title);

        boolean shouldOverrideUrl(WebView webView, String url);

        void onPageStart();

        void onPageFinished(WebView webView, String url);

        void onProgressChanged(int progress);

        void onLoadError(WebView webView, WebResourceRequest request,
                         WebResourceError error);

    }

}
