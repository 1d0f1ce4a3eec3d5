/*
 * Shows one image per row: the constructor prepares the display options and caps the image view's
 * size from the screen width. loadImage then hands a URL to Universal Image Loader with those
 * options.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class ActiveHolder extends RecyclerView.ViewHolder {
    private DisplayImageOptions displayOptions;
    private ImageView imageView;

    public ActiveHolder(View itemView) {
        super(itemView);
        initViews(itemView.getContext());
    }

    private void initViews(Context context) {
        // A gray shape stands in while loading, for an empty URI and on failure; RGB_565 uses 2
        // bytes a pixel instead of the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        int maxWidth = DensityUtils.getScreenWidth(context);
        imageView = (ImageView) itemView.findViewById(R.id.ylia_iv1);
        imageView.setMaxWidth(maxWidth);
        // Height is capped at three screen widths, e.g. 3240px on a 1080px-wide screen.
        imageView.setMaxHeight(maxWidth * 3);
    }

    public void loadImage(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
    }
}
