/*
 * Banner with a background image, a shade over it and a title. initView inflates the layout and
 * builds image options without a custom displayer. It then sizes the image and the shade to the
 * same width and height, derived from the screen width. setCoverImg loads into the sized image
 * through the shared ImageLoader.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;

public class Model_U017 extends BaseModel {
    private View backgroundShade;
    private TextView titleText;
    private ImageView backgroundImage;
    private DisplayImageOptions displayOptions;

    public Model_U017(Context context) {
        super(context, null);
    }

    public Model_U017(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U017(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.view_u017, this);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        backgroundImage = (ImageView) findViewById(R.id.img_background);
        backgroundShade = findViewById(R.id.img_background_shade);
        // 16:9 image spanning the screen width minus 32dp of margins
        int w = DensityUtils.getScreenWidth(context);
        int img_w = w - DensityUtils.dpToPx(context, 32.0F);
        // Height follows from the width and is truncated by the int cast. For example, a 1080px
        // screen at density 3 loses 96px, leaving 984, and 984 / 1.7777778 is about 553.5, so the
        // height is 553.
        int img_h = (int) (img_w / 1.7777778F);
        // The params come from the inflated XML and are changed in place; giving the shade the
        // same size keeps it exactly over the image.
        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        layoutParams.width = img_w;
        layoutParams.height = img_h;
        ViewGroup.LayoutParams shadeParams = backgroundShade.getLayoutParams();
        shadeParams.width = img_w;
        shadeParams.height = img_h;
        titleText = (TextView) findViewById(R.id.tv_title);
        return this;
    }


    @Override
    protected void initEvent() {
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCoverImg(String path) {
        ImageLoader.getInstance().displayImage(path, backgroundImage, displayOptions);
    }
}
