/*
 * Wraps a WebViewClient so the JS bridge runs first on URL loads and on page start and finish, and
 * then the delegate set through setDelegate, if any, receives the same event.
 */
package com.dravilix.base.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lets the JS bridge inject its scripts as pages load, and hands the events on to the
 * WebViewClient the page's owner set.
 */
public class JsWebViewClient extends WebViewClient {
	private final JsBridgeHelper jsHelper;
	private WebViewClient delegate;

	public JsWebViewClient(JsBridgeHelper jsHelper) {
		this.jsHelper = jsHelper;
	}

	public void setDelegate(WebViewClient delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A URL the bridge claims never reaches the delegate; otherwise, with no delegate, false
		// lets the WebView load it.
		if (jsHelper.shouldOverrideLoad(view, url)) {
			return true;
		}
		return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bridge is called before the delegate, so its work on the page is already done when
		// the delegate's callback runs.
		jsHelper.onPageStarted(view, url, favicon);
		if (delegate != null) {
			delegate.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		jsHelper.onPageFinished(view, url);
		if (delegate != null) {
			delegate.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Errors skip the bridge entirely.
		if (delegate != null) {
			delegate.onReceivedError(view, request, error);
		}
	}
}
