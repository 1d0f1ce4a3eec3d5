// Stand-in for okhttputils' HttpsUtils (this fork's getHost only): the host part of a url.
package com.zhy.http.okhttp.https;

import android.net.Uri;

public class HttpsUtils {
    /**
     * "" when url is null or has no host (a local path).
     */
    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
