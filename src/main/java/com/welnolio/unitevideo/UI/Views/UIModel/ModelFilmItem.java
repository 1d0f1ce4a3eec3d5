/*
 * A film card view: initView inflates the card layout, caches its child views and builds one set
 * of image options, and setFilmInfo fills the card from a FilmInfo. setFilmInfo uses the fields
 * that initView assigns, so initView must have run before it is called. A null FilmInfo hides the
 * whole info block instead of clearing each field.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;

public class ModelFilmItem extends BaseModel {

    public ModelFilmItem(Context context) {
        super(context);
    }

    public ModelFilmItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RelativeLayout infoContainer;
    private ImageView coverImage;
    private TextView nameText;
    private TextView scoreText, scoreTypeText;
    private TextView releaseTimeText;
    /**
     * Public so holders can read or toggle the saved state directly; initEvent attaches no
     * listener to it.
     */
    public CheckBox savedCheckBox;

    private DisplayImageOptions displayOptions;

    @Override
    protected View initView(Context context) {
        View view = View.inflate(mContext, R.layout.yf_item_film_info_card_in_curiousness_detail, this);
        infoContainer = (RelativeLayout) findViewById(R.id.flim_info_container);
        coverImage = (ImageView) findViewById(R.id.yific_flim_cover);
        nameText = (TextView) findViewById(R.id.yific_flim_name);
        scoreText = (TextView) findViewById(R.id.yific_tv_score);
        scoreTypeText = (TextView) findViewById(R.id.yific_tv_score_type);
        releaseTimeText = (TextView) findViewById(R.id.yific_tv_release_time);
        savedCheckBox = (CheckBox) findViewById(R.id.yific_save);

        // Uses the same gray shape while loading, for an empty URI and on failure, so the cover
        // area never shows blank. Images are cached in memory and on disk and decoded as RGB_565,
        // which has no alpha and takes 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return view;
    }

    @Override
    protected void initEvent() {

    }

    public void setFilmInfo(FilmInfo mFilmInfo) {
        if (mFilmInfo == null) {
            // Only the container is hidden. The child views keep whatever they last showed until a
            // non-null FilmInfo is set.
            infoContainer.setVisibility(View.GONE);
        } else {
            infoContainer.setVisibility(View.VISIBLE);
            // The 3:4 cover loads asynchronously through the shared ImageLoader, and the
            // placeholder from displayOptions shows in the meantime.
            ImageLoader.getInstance().displayImage(mFilmInfo.simpleImage.img_3_4, coverImage, displayOptions);
            nameText.setText(mFilmInfo.short_title);
            //score
            UiHelper.setScoreViews(scoreText, scoreTypeText, mFilmInfo);
            //  release time
            if (mFilmInfo.pubdate > 0) {
                // The region is appended only when the first area entry is non-empty, which gives
                // "<date> / <area>上映"; otherwise the text is "<date>上映".
                if (mFilmInfo.area.size() > 0 && !TextUtils.isEmpty(mFilmInfo.area.get(0))) {
                    releaseTimeText.setText(StringUtils.formatDate(mFilmInfo.pubdate) + " / " + mFilmInfo.area.get(0) + "上映");
                } else {
                    releaseTimeText.setText(StringUtils.formatDate(mFilmInfo.pubdate) + "上映");
                }
            } else {
                // A pubdate of 0 or below clears the text, so a reused card does not keep the
                // previous film's date.
                releaseTimeText.setText("");
            }
        }
    }

}
