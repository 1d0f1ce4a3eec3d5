package com.welnolio.unitevideo.UI.Views.Banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner pages as plain ImageViews; subclasses only load the image.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
