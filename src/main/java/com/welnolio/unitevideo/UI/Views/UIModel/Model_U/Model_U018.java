/*
 * Film recommendation item with an image, a title and a content text. initView builds image
 * options that fall back to the article background, inflates the layout and runs getViews.
 * setFilmInfo then writes the film's name as the title and its recommend text as the content.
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
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class Model_U018 extends BaseModel{

    private ImageView imageView;
    private TextView titleText;
    private TextView contentText;
    private DisplayImageOptions displayOptions;



    public Model_U018(Context context) {
        super(context);
    }

    public Model_U018(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U018(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflate, so the lookups find the attached children.
     */
    private void getViews() {
        contentText = (TextView) findViewById(R.id.u018_content_tv);
        titleText = (TextView) findViewById(R.id.u018_title_tv);
        imageView = (ImageView) findViewById(R.id.u018_iv);

    }

    @Override
    protected View initView(Context context) {
        // SimpleBitmapDisplayer shows the loaded bitmap as is, with no rounded corners.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        inflate(context, R.layout.yf_model_u018, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setData(BaseData data){

    }
    /**
     * filmInfo must be non-null; only the two text views are changed here, not the image.
     */
    public void setFilmInfo(FilmInfo filmInfo){
        setTitle(filmInfo.name);
        setContent(filmInfo.recommend);

    }

    /**
     * Both text setters write directly to views cached by getViews, so they need initView to have
     * run first.
     */
    public void setTitle(String title){
        titleText.setText(title);
    }

    public void setContent(String content){
        contentText.setText(content);
    }
}
