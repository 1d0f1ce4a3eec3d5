/*
 * Video card row showing a cover image, a title that can carry an inline tag, an author name and a
 * publish time. initView inflates the layout into this view, builds the image options and caches
 * the child views in public fields. The setters then write straight to those views, so they depend
 * on initView having run first. The cover is loaded through the shared ImageLoader singleton with
 * one options object kept per instance.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;

/**
 * 视频信息：封面，标题，作者名字
 */

public class Model_U003 extends BaseModel {

    /**
     * These public view fields stay null until initView has inflated the layout and looked them
     * up.
     */
    public ImageView iconView;
    public TextView titleView;
    public TextView authorView;
    public TextView publishTimeView;
    private DisplayImageOptions displayOptions;

    public Model_U003(Context context) {
        super(context);
    }

    public Model_U003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U003(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_u003, this);
        // Built once here and reused by every setIcon call. The gray rectangle shows while
        // loading, for an empty uri and on failure. Bitmaps are cached in memory and on disk, and
        // RGB_565 drops the alpha channel to use two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 109, 62))
                .build();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.name);
        authorView = (TextView) findViewById(R.id.author);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Puts the tag as a drawable in front of the title. Two spaces are prepended and the span
     * covers only index 0 to 1, so the first space is drawn as the tag and the second stays as a
     * gap before the title text.
     */
    public SpannableStringBuilder buildTaggedTitle(String type, String title) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int tagWidth=DensityUtils.dpToPx(mContext,10.0F);
        spannableString.append("  ");
        spannableString.append(title);
        TextTagDrawable drawable = new TextTagDrawable(type, tagWidth,
                mContext.getResources().getColor(R.color.colorTextApp4),
                mContext.getResources().getColor(R.color.colorTextApp4));
        // Shifts the drawable's bounds down by 2dp while keeping its intrinsic size. At density 2
        // that is 4px, giving a top of 4 and a bottom of the intrinsic height plus 4.
        int paddingTop = DensityUtils.dpToPx(mContext, 2.0F);
        drawable.setBounds(0, paddingTop, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + paddingTop);
        spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setIcon(String path) {
        ImageLoader.getInstance().displayImage(path, iconView, displayOptions);
    }

    public void setUserName(String userName) {
        authorView.setText(userName);
    }

    public void setPublish_time(String time) {
        publishTimeView.setText(time);
    }

    public void setTaggedTitle(String res_type, String title) {
        SpannableStringBuilder span = buildTaggedTitle(res_type, title);
        titleView.setText(span);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
