/*
 * Shows one row made of a round avatar and a comment. initView inflates the layout straight into
 * this view and keeps the icon and text views, which the setters then fill. setScrollPlayInfo
 * takes a StringPair whose first value is the image path and whose second value is the comment,
 * and getCommentLineCount reports how many lines the comment wrapped to.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.StringPair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Model_ScrollItem extends BaseModel {

    private ImageView iconView;
    private TextView commentView;
    private DisplayImageOptions iconOptions;

    public Model_ScrollItem(Context context) {
        super(context);
    }

    public Model_ScrollItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ScrollItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this as the root attaches the children directly, which is why initView
        // returns this instead of a separate view.
        View.inflate(context, R.layout.yf_model_scrollitem, this);
        iconView = (ImageView) findViewById(R.id.icon);
        commentView = (TextView) findViewById(R.id.comment);

        // Uses the default avatar while loading and on empty or failed paths; a corner radius of
        // 360 px is enough to make avatars up to 720 px across fully round.
        iconOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_default_avatar)
                .showImageOnFail(R.drawable.yf_default_avatar)
                .showImageOnLoading(R.drawable.yf_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    
    public void setIcon(String path) {
        ImageLoader.getInstance().displayImage(path, iconView, iconOptions);
    }

    public void setComment(String txt) {
        commentView.setText(txt);
    }

    public void setScrollPlayInfo(StringPair scrollPlayInfo){
        // A null pair is ignored, leaving the previous icon and text showing.
        if(scrollPlayInfo == null){
            return;
        }
        setIcon(scrollPlayInfo.first);
        setComment(scrollPlayInfo.second);
    }

    /**
     * TextView.getLineCount returns 0 until the view has been laid out, so call this after layout.
     */
    public int getCommentLineCount() {
        return commentView.getLineCount();
    }
}
