package com.welnolio.unitevideo.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a network image in a view through the app's image loader, with its default options
 * (placeholder while loading and on failure, memory and disk cache).
 */
public class ImageHelper {
    public static void displayImage(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }
}
