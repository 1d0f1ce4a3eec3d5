/*
 * Related-film item that builds rounded image options with a white placeholder, inflates its
 * layout into itself and looks up the name, score, image, save checkbox and info container. bind
 * fills the name and score from a FilmInfo but not the image. Callers load the poster separately
 * with loadImage and reach the checkbox and image through the getters. setEmptyState switches
 * between the content view and an empty placeholder.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * U011 影片模块
 */

public class ModelRelatedFilmItem_U011 extends BaseModel {


    /**
     * Only loadImage uses these options; they exist once initView has run.
     */
    private DisplayImageOptions options;

    private TextView scoreView, nameView, scoreTypeView;
    private ImageView filmImage;
    //收藏
    private CheckBox saveCheckBox;

    /**
     * Public so callers can add to or change the info area directly.
     */
    public ViewGroup container;

    private View contentView;
    private View emptyView;

    public ModelRelatedFilmItem_U011(Context context) {
        super(context);
    }

    public ModelRelatedFilmItem_U011(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedFilmItem_U011(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        contentView = findViewById(R.id.view_content);
        emptyView = findViewById(R.id.view_empty);

        nameView = (TextView) findViewById(R.id.ymirf_film_name);
        scoreView = (TextView) findViewById(R.id.ymirf_film_scroe);
        scoreTypeView = (TextView) findViewById(R.id.ymirf_film_scroe_type);

        filmImage = (ImageView) findViewById(R.id.ymirf_iv);
        saveCheckBox = (CheckBox) findViewById(R.id.ymirf_save);
        container = (ViewGroup) findViewById(R.id.container_info);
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
                .displayer(new RoundedCornerDisplayer(0, 0, 62, 62))
                .build();
        // Inflating with this as root attaches the layout's views to this model, so getViews can
        // find them and this is returned.
        View.inflate(context, R.layout.yf_model_item_related_film, this);

        getViews();

        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void bind(BaseData baseData) {
        // Null, or any BaseData that is not a FilmInfo, is silently ignored and leaves the earlier
        // text in place.
        if (baseData != null) {
            if (baseData instanceof FilmInfo) {
                FilmInfo info = (FilmInfo) baseData;
                nameView.setText(info.short_title);
                setFilmScore(info);
            }
        }
    }

    public void setFilmScore(FilmInfo info) {
        // Score text formatting is left to UiHelper, which receives the whole FilmInfo.
        UiHelper.setScoreText(scoreView, info);
    }

    public void setFilmName(String name) {
        nameView.setText(name);
    }

    /**
     * Not called from bind, so binding a film does not change the poster.
     */
    public void loadImage(String url) {
        UiHelper.loadImageOnce(url, filmImage, options);

    }

    public CheckBox getSaveCb() {
        return saveCheckBox;
    }

    public ImageView getmFilmImg() {
        return filmImage;
    }

    /**
     * Exactly one of the two views is visible. True hides the content with GONE, so it takes no
     * space, and shows the empty view; false does the reverse.
     */
    public void setEmptyState(boolean state) {
        contentView.setVisibility(state ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);

    }
}
