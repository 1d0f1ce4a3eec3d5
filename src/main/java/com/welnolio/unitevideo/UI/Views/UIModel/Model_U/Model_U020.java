/*
 * Builds a row from view_u020 with a label, an editable text field and two images, and fills it
 * from a ModelInfo. initView sets up the image options and finds the child views; fillData relies
 * on both and loads the URL into the first image only, through the shared ImageLoader.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Model_U020 extends BaseModel {

    private ImageView imageView1;

    private ImageView imageView2;

    private TextView label;

    public EditText editText;

    public LinearLayout container;

    private DisplayImageOptions displayOptions;

    public Model_U020(Context context) {
        super(context);
    }

    public Model_U020(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U020(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Every placeholder case (no URL, still loading, failed load) shows article_background;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.displayOptions = options;
        // Inflated with a null root, so the XML root's own layout params are ignored and the
        // params given to addView below set the size: full width, height wrapping content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_u020, null);
        imageView1 = (ImageView) view.findViewById(R.id.img_u020_1);
        imageView2 = (ImageView) view.findViewById(R.id.img_u020_2);
        label = (TextView) view.findViewById(R.id.lbl_u020_1_1);
        editText = (EditText) view.findViewById(R.id.txt_u020_1_1);
        // Returns true only for an Enter key-down, which consumes that press so the EditText's own
        // handling of it is skipped; Enter key-up and all other keys fall through.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // consume Enter key presses
                return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        container = (LinearLayout) view.findViewById(R.id.layout);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Data that is not a ModelInfo throws ClassCastException, and a null content throws at
        // length(); an empty content clears the field so no earlier text stays.
        ModelInfo info = (ModelInfo) data;
        label.setText(info.title);
        if (info.content.length() > 0) {
            editText.setText(info.content);
        } else {
            editText.setText("");
        }
        ImageLoader.getInstance().displayImage(info.imageUrl, imageView1, displayOptions);
    }

    public ImageView getImg_u020_2() {
        return imageView2;
    }

    public EditText getTxt_u020_1_1() {
        return editText;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing view, e.g. model.new
     * ModelInfo().
     */
    public class ModelInfo {
        public String imageUrl;

        public String title;

        public String content;
    }
}
