/*
 * Album list item that inflates its layout into itself, finds its title, content and image views,
 * and fixes the image size from the screen width so it keeps an 11:6 shape. Data comes in either
 * as a MediaInfo through setColumnInfo, which maps title, path and format to the title, content
 * and image URL, or as a ColumnDetail through fillData. Both use the same setters.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

/**
 * 专辑list
 */

public class ModelSpecilList extends BaseModel {


    private DisplayImageOptions options;

    private TextView content, title;
    private ImageView image;

    public ModelSpecilList(Context context) {
        super(context);
    }

    public ModelSpecilList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelSpecilList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        content = (TextView) findViewById(R.id.ymc_content_tv);
        title = (TextView) findViewById(R.id.ymc_title_tv);
        image = (ImageView) findViewById(R.id.ymc_iv);
    }

    @Override
    protected View initView(Context context) {
        // No displayer is set here, so images are shown with the loader's default displayer,
        // without rounded corners.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        View.inflate(context, R.layout.yf_model_specil_list, this);

        // Views must be looked up before the image size is applied below.
        getViews();
        //写死保持比例
        int[] size = getImageWidth();
        // New RelativeLayout params replace the ones from XML, so any rules or margins set there
        // for the image are dropped.
        image.setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));

        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void setColumnInfo(BaseData data) {
        // Any BaseData that is not a MediaInfo throws ClassCastException.
        MediaInfo info = (MediaInfo) data;

        setColumnTitle(info.title);
        setColumnContent(info.path);
        loadImage(info.format);
    }

    public class ColumnDetail {
        public String imageUrl;
        public String title;
        public String content;
    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Null data throws NullPointerException when title is read.
        ColumnDetail info = (ColumnDetail) data;

        setColumnTitle(info.title);
        setColumnContent(info.content);
        loadImage(info.imageUrl);
    }

    public void setColumnTitle(String title) {
        this.title.setText(title);
    }

    public void setColumnContent(String content) {
        this.content.setText(content);
    }

    public void loadImage(String url) {
        ImageLoader.getInstance().displayImage(url, image, options);
    }

    /**
     * Returns {width, height}: the screen width minus 16dp on each side, and the height as width *
     * 6 / 11 with integer division. If 16dp converts to 48px on a 1080px screen, width = 1080 - 96
     * = 984 and height = 5904 / 11 = 536.
     */
    private int[] getImageWidth() {
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(), 16) * 2;
        final int maxHeight = width * 6 / 11;
        int[] size = {width, maxHeight};
        return size;
    }

}
