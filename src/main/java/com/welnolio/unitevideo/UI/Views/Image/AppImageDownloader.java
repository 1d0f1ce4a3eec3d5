package com.welnolio.unitevideo.UI.Views.Image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader for universal-image-loader: http(s), file, content, assets and
 * drawable URIs, with 5 s connect and 20 s read timeouts.
 */
public class AppImageDownloader extends BaseImageDownloader {
    public AppImageDownloader(Context context) {
        super(context, 5 * 1000, 20 * 1000);
    }
}
