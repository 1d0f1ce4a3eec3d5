package com.welnolio.unitevideo.UI.Views.Banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of one banner page and loads the image at path into it.
 */
public interface ImageLoaderInterface<T extends View> {
    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
