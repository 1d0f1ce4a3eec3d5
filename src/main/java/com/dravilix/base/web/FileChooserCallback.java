/*
 * Receives a web page's file-upload request in three forms: plain, with an accept type, and with
 * an accept type plus a capture value; each is given the ValueCallback through which the chosen
 * result is returned.
 */
package com.dravilix.base.web;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页文件选择回调接口
 */
public interface FileChooserCallback {
    void showFileChooser(ValueCallback<Uri> uploadMsg);

    void showFileChooserWithAccept(ValueCallback uploadMsg, String acceptType);

    void showFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
}
