package com.welnolio.unitevideo.UI.Views.UIModel.Model_H;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.TextView.CircleRandomColorTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 用户模板：名称首字作头像，并显示名称
 */
public class Model_H003 extends BaseModel {

    private CircleRandomColorTextView initialsView;
    private TextView nameView;
    private DisplayImageOptions avatarOptions;

    public Model_H003(Context context) {
        super(context);
    }

    public Model_H003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_H003(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Placeholder dm_a covers empty URIs, failures and loading; images are cached in memory
        // and on disk, decoded as RGB_565, and shown through RoundedBitmapDisplayer with a radius
        // of 360.
        avatarOptions = new DisplayImageOptions.Builder()
                                               .showImageForEmptyUri(R.drawable.dm_a)
                                               .showImageOnFail(R.drawable.dm_a)
                                               .showImageOnLoading(R.drawable.dm_a)
                                               .cacheInMemory(true)
                                               .cacheOnDisk(true)
                                               .imageScaleType(ImageScaleType.EXACTLY)
                                               .bitmapConfig(Bitmap.Config.RGB_565)
                                               .displayer(new RoundedBitmapDisplayer(360))
                                               .build();
        inflate(context, R.layout.yf_model_h003, this);
        initialsView = (CircleRandomColorTextView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        return this;
    }

    @Override
    protected void initEvent() {
        // nothing
    }

    public void setName(String name) {
        // Null or empty names are skipped entirely, so both views keep whatever text they showed
        // before.
        if (!TextUtils.isEmpty(name)) {
            try {
                // The non-empty check guarantees index 0 exists; for "Alice" the initials view
                // shows "A". Any exception is caught, so nameView is still set below.
                char c = name.charAt(0);
                initialsView.setText(String.valueOf(c));
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(name);
        }
    }
}
