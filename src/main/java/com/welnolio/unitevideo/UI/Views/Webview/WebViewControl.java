/*
 * Declares the operations a host uses to drive an embedded web view: lifecycle, back navigation,
 * script execution, page loading with optional headers, the script switch and registering
 * script-callable objects.
 */
package com.welnolio.unitevideo.UI.Views.Webview;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.Map;

public interface WebViewControl {
    void init(Context context);

    void resumeView();

    void pauseView();

    void destroyView();

    boolean navigateBack();

    void executeJs(String javaScript);

    void executeJsWithCallback(String javaScript, ValueCallback jsCallback);

    void openUrl(String url);


    void openUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders);

    void enableJavaScript();

    void disableJavaScript();

    boolean isJavaScriptEnabled();

    void addJsInterface(Object impl, String name) throws Exception;
}
