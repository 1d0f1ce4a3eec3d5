/*
 * A card that shows a related item's cover, title and body text, with an optional play button and
 * an optional film-count area, all set from outside through its setters. initView builds the image
 * options, inflates the card layout into this view and looks up the children in getViews, so every
 * setter depends on initView having run. DetailsFinishPageView decides what each card shows and
 * calls these setters from its binding code.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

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

public class Model_RelateRes extends BaseModel{
    /**
     * contentText and textContainer are public, so code outside this class can change them
     * directly; the other children are reached only through the setters.
     */
    public TextView contentText; // 内容文字
    private TextView titleText; // 标题文字
    private ImageView coverImage; // 封面图片
    private ImageView playButton; // 播放按钮
    private LinearLayout filmNumArea;
    public RelativeLayout textContainer;
    private TextView filmNumText; // （影单）影片数量
    private DisplayImageOptions displayOptions;

    public Model_RelateRes(Context context) {
        super(context);
    }

    public Model_RelateRes(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_RelateRes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up children of the layout inflated into this view; an id missing from that layout
     * leaves its field null, and the matching setter would then throw.
     */
    private void getViews() {
        contentText = (TextView) findViewById(R.id.u001_film_card_text);
        titleText = (TextView) findViewById(R.id.u001_film_card_title);
        coverImage = (ImageView) findViewById(R.id.u001_img);
        playButton = (ImageView) findViewById(R.id.u001_play);
        filmNumArea = (LinearLayout) findViewById(R.id.ll_filmcard_film_num_area);
        textContainer = (RelativeLayout) findViewById(R.id.u001_text_content_container);
        filmNumText = (TextView) findViewById(R.id.tv_filmcard_film_num);
    }

    @Override
    protected View initView(Context context) {
        // EXACTLY makes the loader decode the cover to the exact target size. The white
        // placeholder covers an empty URL, a failure and loading, so an empty cover URL shows the
        // placeholder.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_btn_background_white)
                .showImageOnFail(R.drawable.yf_btn_background_white)
                .showImageOnLoading(R.drawable.yf_btn_background_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 100, 56))
                .build();
        // Inflating with this as the parent attaches the layout's children directly to the card,
        // which is why initView returns the card itself.
        View.inflate(context, R.layout.yf_video_finish_relate_res, this);
        getViews();
        return this;
    }

    public void bindData(BaseData data) {

    }

    @Override
    protected void initEvent() {

    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void loadCover(String coverUrl) {
        ImageLoader.getInstance().displayImage(coverUrl, coverImage, displayOptions);
    }

    public void setFilmNum(int num) {
        // Always sets the number, 0 included, and leaves the area's visibility to
        // setFilmCardFilmNumAreaVisible.
        filmNumText.setText(num + "");
    }

    public void setFilmNum1(int num) {
        // Unlike setFilmNum, this also decides visibility: a count above zero shows the area with
        // the number, while zero or below hides the area and leaves the old text in place.
        if (num > 0) {
            setFilmCardFilmNumAreaVisible(true);
            filmNumText.setText(num + "");
        } else {
            setFilmCardFilmNumAreaVisible(false);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    public void setPlayBtnVisible(boolean show) {
        if (show) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void setFilmCardFilmNumAreaVisible(boolean show) {
        if (show) {
            filmNumArea.setVisibility(View.VISIBLE);
        } else {
            filmNumArea.setVisibility(View.GONE);
        }
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setContentColor(int color) {
        contentText.setTextColor(color);
    }
}
