/*
 * Shows a single image card with a 16:9 shape, inset from the screen edges. initView builds the
 * image-loading options, inflates view_f002, sizes the ImageView and attaches the layout to this
 * view. fillData loads a String path into whichever ImageView the img field holds, and getImg and
 * setImg expose and replace that field. initView has to run before fillData, since it sets both
 * fields that fillData reads.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class Model_F002 extends BaseModel {

    private ImageView img;
    private DisplayImageOptions displayOptions;

    public Model_F002(Context context) {
        super(context);
    }

    public Model_F002(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_F002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        View view = LayoutInflater.from(context).inflate(R.layout.view_f002, null);
        img = (ImageView) view.findViewById(R.id.img);
        //计算并设置自动计算图片的尺寸
        setImageWidth(img);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Non-String data, null included, is skipped without clearing the current image.
        if (data instanceof String) {
            String path = (String) data;
            ImageLoader.getInstance().displayImage(path, img, displayOptions);
        }
    }

    /**
     * 设置图片的尺寸，最大程度的适配屏幕
     *
     * @param imageView
     */
    private void setImageWidth(View imageView) {
        // Screen width minus a 16 dp margin on each side; if dip2px gives 48 for 16 dp, a 1080 px
        // screen yields 1080 - 96 = 984 px, and the height below is 984 * 9 / 16 = 553 px after
        // truncation.
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(), 16.0F) * 2;
        int height = width * 9 / 16;
        // These params replace the width and height the layout file gave the image.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }


    public ImageView getImg() {
        return img;
    }

    /**
     * Only the field changes and the new view is not added to any layout, but later fillData calls
     * load into it.
     */
    public void setImg(ImageView img) {
        this.img = img;
    }

}
