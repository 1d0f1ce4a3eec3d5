/*
 * Film poster with a play button overlay. initView builds the image options and inflates the
 * layout, then getViews looks up the children. setData pulls the poster url out of a FilmInfo, and
 * loadImage hands it to the shared ImageLoader.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Model_U012 extends BaseModel {

    private DisplayImageOptions displayOptions;
    private ImageView filmImage;
    private ImageView playButton;

    public Model_U012(Context context) {
        super(context);
    }

    public Model_U012(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U012(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflate, because findViewById only finds children already attached to this
     * view.
     */
    private void getViews() {
        filmImage = (ImageView) findViewById(R.id.u012_img);
        playButton = (ImageView) findViewById(R.id.u012_btn);
    }

    @Override
    protected View initView(Context context) {
        // Options are built before inflating; the order does not matter, since nothing uses them
        // until loadImage.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0,0,62,62))
                .build();
        inflate(context, R.layout.model_u012, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setData(BaseData data) {
        // Only a non-null FilmInfo is handled, and anything else leaves the current image in
        // place. The url comes from the img_1_1 entry of the film's simpleImage.
        if (data != null && data instanceof FilmInfo) {
            FilmInfo filmInfo = (FilmInfo) data;
            loadImage(filmInfo.simpleImage.img_1_1);
        }
    }

    public void loadImage(String url){
        ImageLoader.getInstance().displayImage(url, filmImage, displayOptions);
    }
    /**
     * Returns the poster view, which is null before initView has run.
     */
    public ImageView getmFilmImg() {
        return filmImage;
    }
}
