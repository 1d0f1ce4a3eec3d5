/*
 * Column item view that builds its image-loading options, inflates its layout into itself and
 * looks up the title, content and image views. Two entry points fill it: setColumnInfo takes a
 * MediaInfo and maps title to the title, path to the content text and format to the image URL.
 * fillData takes a ColumnDetail with the same three parts. Both go through the same three setters,
 * which need initView to have run first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ModelColumnItem_U009 extends BaseModel {

    private TextView content, title;
    private ImageView image;

    private DisplayImageOptions options;

    public ModelColumnItem_U009(Context context) {
        super(context);
    }

    public ModelColumnItem_U009(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelColumnItem_U009(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the layout is inflated into this view, because findViewById only searches
     * children already attached.
     */
    private void getViews() {
        content = (TextView) findViewById(R.id.ymc_content_tv);
        title = (TextView) findViewById(R.id.ymc_title_tv);
        image = (ImageView) findViewById(R.id.ymc_iv);
    }

    @Override
    protected View initView(Context context) {
        // The gray shape shows while loading, on failure and for an empty URL; RGB_565 uses two
        // bytes per pixel instead of four and has no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 109, 82))
                .build();
        // Passing this as the root attaches the layout's views directly to this model, which is
        // why this itself is returned.
        View.inflate(context, R.layout.yf_model_column, this);

        getViews();

        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void setColumnInfo(BaseData data) {
        // Any BaseData that is not a MediaInfo throws ClassCastException; null throws
        // NullPointerException on the field read below.
        MediaInfo info = (MediaInfo) data;

        setColumnTitle(info.title);
        setColumnContent(info.path);
        loadImage(info.format);
    }

    /**
     * Non-static inner class, so creating one needs an enclosing ModelColumnItem_U009 instance.
     */
    public class ColumnDetail {
        public String imageUrl;
        public String title;
        public String content;
    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Null data throws NullPointerException when title is read; any other type throws
        // ClassCastException.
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
        // Loads asynchronously into the image view with the options from initView, so those
        // options must already be built.
        ImageLoader.getInstance().displayImage(url, image, options);
    }

}
