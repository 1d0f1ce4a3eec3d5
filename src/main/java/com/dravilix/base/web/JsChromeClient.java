/*
 * Wraps a WebChromeClient so the JS bridge sees each alert before anything else. An alert the
 * bridge handles stops there, and every other callback goes to the delegate, or to the
 * WebChromeClient default when no delegate is set. The bridge helper is fixed at construction,
 * while the delegate can be replaced at any time through setDelegate.
 */
package com.dravilix.base.web;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets the JS bridge take its calls (sent as alerts) first, and hands everything else to the
 * WebChromeClient the page's owner set.
 */
public class JsChromeClient extends WebChromeClient {
	private final JsBridgeHelper jsHelper;
	/**
	 * Null until setDelegate is called; each override checks it before use.
	 */
	private WebChromeClient delegate;

	public JsChromeClient(JsBridgeHelper jsHelper) {
		this.jsHelper = jsHelper;
	}

	public void setDelegate(WebChromeClient delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// A true return means the bridge consumed the alert and its result, so neither the
		// delegate nor the default dialog receives it.
		if (jsHelper.onJsAlert(view, url, message, result)) {
			return true;
		}
		return delegate != null ? delegate.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// Confirm and prompt bypass the bridge and go straight to the delegate or the default.
		return delegate != null ? delegate.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return delegate != null ? delegate.onJsPrompt(view, url, message, defaultValue, result)
				: super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// With no delegate the progress update is dropped; the base implementation is not called.
		if (delegate != null) {
			delegate.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (delegate != null) {
			delegate.onReceivedTitle(view, title);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		return delegate != null ? delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)
				: super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
	}
}
