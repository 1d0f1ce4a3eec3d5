/*
 * Film list row with a thumbnail, name, score and score type, a release line, a delete button and
 * a save checkbox. initView builds the image options, inflates the layout and runs getViews to
 * cache the children. setData fills every text and image from a FilmInfo, while the smaller
 * setters update single fields. The delete button and checkbox are public and also returned by
 * getters, so other code can reach them.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.StringUtils;

public class Model_U013 extends BaseModel {

    public CheckBox saveCheckBox;
    public ImageView deleteButton;
    private TextView nameText;
    private TextView scoreText;
    private TextView scoreTypeText;
    private TextView publishTimeText;
    private ImageView thumbImage;
    private DisplayImageOptions displayOptions;


    public Model_U013(Context context) {
        super(context);
    }

    public Model_U013(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U013(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run after inflate, since the lookups search the children that inflate attached.
     */
    private void getViews() {
        nameText = (TextView) findViewById(R.id.ymu013_film_name);
        scoreText = (TextView) findViewById(R.id.ymu013_film_scroe);
        scoreTypeText = (TextView) findViewById(R.id.ymu013_film_scroe_type);
        publishTimeText = (TextView) findViewById(R.id.ymu013_film_publish_time);
        thumbImage = (ImageView) findViewById(R.id.ymu013_iv);
        deleteButton = (ImageView) findViewById(R.id.ymu013_delete);
        saveCheckBox = (CheckBox) findViewById(R.id.ymu013_save);
    }

    @Override
    protected View initView(Context context) {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.border_bg_rectange_gray)
                .showImageOnFail(R.drawable.border_bg_rectange_gray)
                .showImageOnLoading(R.drawable.border_bg_rectange_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 60, 80))
                .build();
        inflate(context, R.layout.yf_model_u013, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Ignores null and non-FilmInfo data. Score and score type are delegated to UiHelper, the
     * thumbnail uses the vertical thumb url, and the release line is rebuilt on each call.
     */
    public void setData(BaseData data) {
        if (data != null && data instanceof FilmInfo) {
            FilmInfo filmInfo = (FilmInfo) data;
            nameText.setText(filmInfo.name);
            UiHelper.setScoreViews(scoreText, scoreTypeText, filmInfo);
            loadThumb(filmInfo.thumb_url_vertical);
            // A pubdate of 0 or less clears the release text, so a reused row does not keep an old
            // value. Otherwise area must be non-null. With area ["X"], the text is the formatted
            // date, then " / X", then the 上映 suffix. An empty list or an empty first entry gives
            // only the date and the suffix.
            if (filmInfo.pubdate > 0) {
                if (filmInfo.area.size() > 0 && !TextUtils.isEmpty(filmInfo.area.get(0))) {
                    publishTimeText.setText(StringUtils.formatPubDate(filmInfo.pubdate) + " / " + filmInfo.area.get(0) + "上映");
                } else {
                    publishTimeText.setText(StringUtils.formatPubDate(filmInfo.pubdate) + "上映");
                }
            } else {
                publishTimeText.setText("");
            }
        }
    }

    /**
     * Delegates to UiHelper.setScoreText with only the score view, unlike setData, which also
     * passes the score type view; setFilmScore instead writes a raw string.
     */
    public void setFilmScoreTv(FilmInfo filmInfo) {
        UiHelper.setScoreText(scoreText, filmInfo);
    }

    public void setFilmScore(String score) {
        scoreText.setText(score);
    }

    public void setFilmName(String name) {
        nameText.setText(name);
    }

    public void loadThumb(String path) {
        ImageLoader.getInstance().displayImage(path, thumbImage, displayOptions);
    }


    public CheckBox getSaveCb() {
        return this.saveCheckBox;
    }

    public ImageView getmFilmImg() {
        return this.thumbImage;
    }
}
