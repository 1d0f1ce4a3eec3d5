/*
 * WebView that sends addJavascriptInterface through JsBridgeHelper and installs its own
 * JsChromeClient and JsWebViewClient, each built around that helper. Clients set by callers are
 * given to these wrappers as delegates rather than replacing them. init creates the helper and the
 * wrappers, then posts their installation through a Handler, so they are attached after
 * construction returns.
 */
package com.dravilix.base.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilix.base.utils.Log;

public class JsSafeWebView extends WebView {
    private static final String TAG = "JsSafeWebView";
    
    private JsChromeClient chromeClient;
    private JsWebViewClient webViewClient;
    private JsBridgeHelper jsHelper;
    
    public JsSafeWebView(Context context) {
        super(context);
        init();
    }

    public JsSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsSafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
        Log.d(TAG, "JsSafeWebView create");
        jsHelper = new JsBridgeHelper();

        chromeClient = new JsChromeClient(jsHelper);
        webViewClient = new JsWebViewClient(jsHelper);
        

        // A no-argument Handler binds to the constructing thread's Looper, so the view must be
        // created on a thread that has one.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                attachClients();
            }
            
        });
    }
    
    private void attachClients(){
        Log.d(TAG, "JsSafeWebView setClient");

        // Calls go to super so they reach the WebView directly; the overrides below would
        // otherwise only set delegates.
        super.setWebChromeClient(chromeClient);
        super.setWebViewClient(webViewClient);
    }
    
    @Override
    public void addJavascriptInterface(Object obj, String name) {
        Log.d(TAG, "addJavascriptInterface");
        boolean succeed = jsHelper.tryAddInterface(this, obj, name);
        // Falls back to the native interface only when the helper reports it is blocked.
        if(!succeed){
            super.addJavascriptInterface(obj, name);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client is handed to the wrapper's setDelegate instead of being installed on
        // the WebView.
        chromeClient.setDelegate(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient.setDelegate(client);
    }
}
