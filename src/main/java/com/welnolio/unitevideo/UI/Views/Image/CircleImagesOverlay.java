/*
 * Shows up to three round avatar images in a row, each partly covering the one before it, loaded
 * from URL strings through the shared Universal Image Loader instance. Every constructor runs
 * initViews, which creates the three ImageViews once, each showing the placeholder drawable, so
 * imageViews always holds three entries before setImage runs. setImage creates no views: it only
 * starts loads into the existing views and toggles their visibility to match the number of URLs.
 */
package com.welnolio.unitevideo.UI.Views.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleImagesOverlay extends RelativeLayout {
    /**
     * The loop in initViews and every branch of setImage index views 0 to 2, so they depend on
     * this being exactly three.
     */
    private final int count = 3;//只显示前三张图片

    private List<ImageView> imageViews;

    private DisplayImageOptions options;

    private int imageWidth;
    private int imageHeight;

    public CircleImagesOverlay(Context context) {
        super(context);
        initViews(context, null);
    }

    public CircleImagesOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CircleImagesOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        // Every load uses these options: the placeholder shows for empty, failed and in-progress
        // loads, and results are cached in memory and on disk and decoded as RGB_565.
        // RoundedBitmapDisplayer gets a radius of 360, far more than half of a 26dp image, which
        // rounds each image into a circle.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();

        imageWidth = DensityUtils.dpToPx(context, 26);
        imageHeight = DensityUtils.dpToPx(context, 26);
        // This is the step between the left edges of neighbouring images, 26dp minus 4dp. For
        // example, at a density of 2 each image is 52px wide and the step is 44px, giving left
        // margins of 0, 44 and 88.
        int imageNomarginWidth = imageWidth - DensityUtils.dpToPx(context, 4);

        imageViews = new ArrayList<>();
        ImageView imageView;

        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            imageViews.add(imageView);
            LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
            layoutParams.leftMargin = (imageNomarginWidth) * i;
            imageView.setImageResource(R.drawable.dm_a);
            // Children added later are drawn above earlier ones, so each image covers the right
            // 4dp of its left neighbour.
            addView(imageView, layoutParams);
        }
    }

    public void setImage(List<String> StringList) {
        // The list size picks the branch. Null counts as 0, and a list of more than three URLs
        // falls to default, which uses only the first three.
        switch (StringList == null ? 0 : StringList.size()) {

            case 0:
                // Cancels any load still pending on the first view, so a finished request can't
                // replace the placeholder set below. The first view stays visible as a default
                // avatar.
                ImageLoader.getInstance().cancelDisplayTask(imageViews.get(0));
                imageViews.get(0).setVisibility(VISIBLE);
                imageViews.get(0).setImageResource(R.drawable.dm_a);
                imageViews.get(1).setVisibility(GONE);
                imageViews.get(2).setVisibility(GONE);
                break;
            // Views beyond the number of URLs are hidden with GONE rather than cleared.
            case 1:
                ImageLoader.getInstance().displayImage(StringList.get(0), imageViews.get(0), options);
                imageViews.get(0).setVisibility(VISIBLE);
                imageViews.get(1).setVisibility(GONE);
                imageViews.get(2).setVisibility(GONE);
                break;
            case 2:
                ImageLoader.getInstance().displayImage(StringList.get(0), imageViews.get(0), options);
                ImageLoader.getInstance().displayImage(StringList.get(1), imageViews.get(1), options);
                imageViews.get(0).setVisibility(VISIBLE);
                imageViews.get(1).setVisibility(VISIBLE);
                imageViews.get(2).setVisibility(GONE);
                break;
            default:
                ImageLoader.getInstance().displayImage(StringList.get(0), imageViews.get(0), options);
                ImageLoader.getInstance().displayImage(StringList.get(1), imageViews.get(1), options);
                ImageLoader.getInstance().displayImage(StringList.get(2), imageViews.get(2), options);
                imageViews.get(0).setVisibility(VISIBLE);
                imageViews.get(1).setVisibility(VISIBLE);
                imageViews.get(2).setVisibility(VISIBLE);
                break;
        }

    }
}
