/*
 * Shows a single video item: a cover image in a 16:9 box inset from the screen edges, plus a
 * duration label. initView builds the image-loading options, inflates view_f006 straight into this
 * view and calls getViews to find and size the children. The cover can be set either by fillData
 * with a String path or by setCoverImage, and both use the same loader and options.
 * setVideoDuration writes the label text unchanged.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

/**
 * 单视频item控件
 */
public class Model_F006 extends BaseModel {

	private ImageView image;
	private TextView durationView;
    private DisplayImageOptions displayOptions;

	public Model_F006(Context context) {
		super(context);
	}

	public Model_F006(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Model_F006(Context context, AttributeSet attrs, int defStyleAttr) {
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

		// Attaches the layout to this view so that getViews can look the children up on this;
		// calling getViews first would leave both fields null.
		View.inflate(context, R.layout.view_f006, this);
		getViews();
		return this;
	}

	private void getViews() {

        image = (ImageView)findViewById(R.id.img_film);
        durationView = (TextView)findViewById(R.id.tv_time);
        //计算并设置自动计算图片的尺寸
        setImageWidth(image);
    }

	@Override
	protected void initEvent() {
	}

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Only String data is loaded; anything else, null included, keeps the current cover.
        if (data instanceof String) {
            String path = (String) data;
            ImageLoader.getInstance().displayImage(path, image, displayOptions);
        }
    }

    /**
     * 显示封面图
     * @param path
     */
    public void setCoverImage(String path){
        ImageLoader.getInstance().displayImage(path, image, displayOptions);
    }


    //设置图片的尺寸，最大程度的适配屏幕
    private void setImageWidth(View imageView) {
        // For example, if dip2px returns 48 for 16 dp on a 1080 px screen, the width is 984 px and
        // the height 984 * 9 / 16 = 553 px.
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(), 16.0F) * 2;
        int height = width * 9 / 16;
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    public void setVideoDuration(String time){
        durationView.setText(time);
    }

}
