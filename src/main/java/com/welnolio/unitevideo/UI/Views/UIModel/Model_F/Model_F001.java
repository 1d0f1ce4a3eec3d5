/*
 * Shows one image, loaded by Universal Image Loader, in a banner whose size comes from the screen
 * width. initView builds the shared display options, inflates view_f001, sizes its ImageView and
 * attaches the result to this view. fillData then loads a String path into that ImageView. Both
 * fields are set only in initView, so fillData depends on initView having run first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Model_F001 extends BaseModel {

    private ImageView imageView;
    private DisplayImageOptions displayOptions;

    public Model_F001(Context context) {
        super(context);
    }

    public Model_F001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_F001(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Every load shows the article_background drawable while loading, on failure and for an
        // empty URI, caches in memory and on disk, and decodes to RGB_565, which uses two bytes
        // per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Inflated with a null root, so the XML root's layout params are not applied; the addView
        // call below supplies match-parent width and wrap-content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_f001, null);
        //找到对应的View
        imageView = (ImageView) view.findViewById(R.id.img_f001);
        //计算并设置自动计算图片的尺寸
        setImageWidth(imageView);
        //添加控件
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));



        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Any other data type, null included, is ignored and leaves the previous image in place.
        if (data instanceof String){
            String path = (String)data;
            ImageLoader.getInstance().displayImage(path, imageView, displayOptions);
        }
    }

    //设置图片的尺寸，最大程度的适配屏幕
    private void setImageWidth(View imageView) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is 7/25 of the screen width with integer truncation, e.g. a 1080 px wide screen
        // gives 7560 / 25 = 302 px.
        int height = width * 7 / 25;
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

}
