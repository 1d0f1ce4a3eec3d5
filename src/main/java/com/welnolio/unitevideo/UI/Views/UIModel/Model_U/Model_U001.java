/*
 * Film card view with a title, summary text, cover image, play button and film-count area.
 * initView builds rounded image options with a white placeholder, inflates the layout into itself
 * and finds the views. Nothing binds data automatically: callers fill the card through the
 * setters, and the summary view and text container are public for direct changes. Every setter
 * assumes initView has already run.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Model_U001 extends BaseModel {
    //概要
    public TextView contentView;
    private ImageView image;
    private ImageView playButton;
    private LinearLayout filmNumArea;
    private TextView filmNumView, titleView;
    /**
     * Used by loadImage, so the rounded displayer and white placeholder apply to every cover shown
     * here.
     */
    private DisplayImageOptions options;
    public RelativeLayout textContainer;

    public Model_U001(Context context) {
        super(context);
    }

    public Model_U001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U001(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        contentView = (TextView) findViewById(R.id.u001_film_card_text);

        titleView = (TextView) findViewById(R.id.u001_film_card_title);

        image = (ImageView) findViewById(R.id.u001_img);

        playButton = (ImageView) findViewById(R.id.u001_play);

        filmNumArea = (LinearLayout) findViewById(R.id.ll_filmcard_film_num_area);

        textContainer = (RelativeLayout) findViewById(R.id.u001_text_content_container);

        filmNumView = (TextView) findViewById(R.id.tv_filmcard_film_num);
    }

    @Override
    protected View initView(Context context) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_btn_background_white)
                .showImageOnFail(R.drawable.yf_btn_background_white)
                .showImageOnLoading(R.drawable.yf_btn_background_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 100, 56))
                .build();
        // Inflating into this attaches the layout's views directly to this model, so this is
        // returned as the model view.
        View.inflate(context, R.layout.yf_model_u001, this);

        getViews();

        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void bind(BaseData baseData) {
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void loadImage(String url) {
        ImageLoader.getInstance().displayImage(url, image, options);
    }

    /**
     * Sets the number without touching visibility, so a hidden count area stays hidden.
     */
    public void setFilmNum(int num) {
        // Appending "" turns the int into text; passing the int alone would make setText look it
        // up as a string resource id.
        filmNumView.setText(num + "");
    }

    /**
     * Positive counts show the area with the number, e.g. 5 shows "5"; zero or a negative count
     * hides the whole area and leaves the old text in place.
     */
    public void setFilmNumOrHide(int num) {
        if (num > 0) {
            setFilmCardFilmNumAreaVisible(true);
            filmNumView.setText(num + "");
        } else {
            setFilmCardFilmNumAreaVisible(false);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no space.
     */
    public void setPlayBtnVisible(boolean show) {
        if (show) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    public void setFilmCardFilmNumAreaVisible(boolean show) {
        if (show) {
            filmNumArea.setVisibility(VISIBLE);
        } else {
            filmNumArea.setVisibility(GONE);
        }
    }

    /**
     * Takes a color value as an ARGB int, not a color resource id.
     */
    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

}
