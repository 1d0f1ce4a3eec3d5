/*
 * A plain WebView with the three standard constructors, so it can be built in code or inflated
 * from XML with attributes and a style; it adds no behaviour of its own.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * H5页面使用的WebView，网页视频的全屏由VideoChromeClient处理
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
