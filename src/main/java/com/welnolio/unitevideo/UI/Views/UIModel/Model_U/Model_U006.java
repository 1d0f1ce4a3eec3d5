/*
 * Video tile with a cover image, a title, a duration badge, an overlay mask and a container for
 * playing tips. initView inflates the layout, builds one image options object and caches the
 * children, and setData and the other setters then act on those cached views. setData takes its
 * title from either an article or a publish bundle. loadCover streams the cover through the shared
 * ImageLoader.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.StringUtils;

public class Model_U006 extends BaseModel {
    private static final String TAG = "Model_U006";
    private DisplayImageOptions displayOptions;
    private TextView titleText;
    private ImageView coverImage;
    private TextView durationText;
    private ImageView maskImage;
    /**
     * Public so code outside this class can reach these two groups directly; unlike the mask, they
     * have no accessor method.
     */
    public ViewGroup rootPlayingTips;
    public LinearLayout textContainer;


    public Model_U006(Context context) {
        super(context, null);
    }

    public Model_U006(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U006(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {

        inflate(context, R.layout.yf_model_u006, this);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 109, 62))
                .build();
        textContainer = (LinearLayout) findViewById(R.id.text_container);
        coverImage = (ImageView) findViewById(R.id.u006_image);
        maskImage = (ImageView) findViewById(R.id.iv_mask);
        titleText = (TextView) findViewById(R.id.u006_tv_title);
        durationText = (TextView) findViewById(R.id.tv_video_duration);
        rootPlayingTips = (ViewGroup) findViewById(R.id.RootPlayingTips);
        return this;
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Null is logged and ignored. An ArticleInfo or PublishBundle supplies its title, and any
     * other BaseData subtype leaves the view untouched.
     */
    public void setData(BaseData data) {
        if (data == null) {
            UiLogger.error(TAG, "setData()  data == null");
            return;
        }
        if (data instanceof ArticleInfo) {
            ArticleInfo item = (ArticleInfo) data;
            setContentText(item.title);
        } else if (data instanceof PublishBundle) {
            PublishBundle item = (PublishBundle) data;
            setContentText(item.title);
        }
    }


    public void setContentText(String text) {
        titleText.setText(text);
    }

    public void setContentTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void loadCover(String url) {
        ImageLoader.getInstance().displayImage(url, coverImage, displayOptions);

    }

    public ImageView getImageMask() {
        return maskImage;
    }

    /**
     * True shows the mask; false removes it from layout with GONE rather than only hiding it.
     */
    public void setMaskVisible(boolean event) {
       maskImage.setVisibility(event? VISIBLE:GONE);
    }
    /**
     * Duration is in seconds and is converted to milliseconds for the formatters. For example,
     * 3725 becomes 3725000 and, being at least 3600, uses the hour form, while 125 becomes 125000
     * and uses the minute form. The badge is made visible on every call, and no method here hides
     * it again.
     */
    public void setVideoDuration(int duration){
        durationText.setVisibility(VISIBLE);
        if(duration >= 3600){
            durationText.setText(StringUtils.formatDurationHms(duration * 1000));
        }else {
            durationText.setText(StringUtils.formatDurationMs(duration * 1000));
        }
    }


}
