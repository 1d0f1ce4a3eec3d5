/*
 * Draws the image block of a film list card: a cover picture, a title, a description and a film
 * count, over a container sized to 34:19 across the screen width less 32dp. setFilmCardInfo fills
 * all four from a RecommendFilmList and loads the cover once through UiHelper, using
 * rounded-corner display options built in initView. setFilmInfo fills only the title and
 * description from a FilmInfo, leaving the count and the image as they were. The options must
 * exist before the item is filled, and initView builds them before inflating.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class ModelFilmCardImageItem extends BaseModel {
    private TextView titleView;
    private TextView describeView;
    private TextView filmNumView;
    private ImageView filmCardImage;
    private View container;
    private DisplayImageOptions displayOptions;


    public ModelFilmCardImageItem(Context context) {
        super(context);
    }

    public ModelFilmCardImageItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmCardImageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        container = findViewById(R.id.ifc_rl_container);
        filmCardImage = (ImageView) findViewById(R.id.ifc_im_filmcard);
        titleView = (TextView) findViewById(R.id.ifc_tv_title);
        describeView = (TextView) findViewById(R.id.ifc_tv_describe);
        filmNumView = (TextView) findViewById(R.id.ifc_tv_film_num);
        // card keeps a 34:19 ratio over the screen width minus 32dp of margins
        LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Both width and height are set explicitly; the cast assumes the container's parent in the
        // layout is a LinearLayout.
        pr.width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 32.0F);
        // Example: on a 1080px screen at density 3 the width is 1080 - 96 = 984px and the height
        // 984 * 19 / 34 = 549px after integer division.
        pr.height = pr.width * 19 / 34;
        container.setLayoutParams(pr);
    }

    @Override
    protected View initView(Context context) {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_btn_background_white)    //空uri显示的图片
                .showImageOnFail(R.drawable.yf_btn_background_white)        //加载失败显示的图片
                .showImageOnLoading(R.drawable.yf_btn_background_white)    //加载过程中显示的图片
                .cacheInMemory(true)                                    //开启内存缓存
                .cacheOnDisk(true)                                        //开启硬盘缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 34, 19))
                .build();
        inflate(context, R.layout.item_film_card, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setFilmCardInfo(RecommendFilmList filmCardInfo) {
        setTitle(filmCardInfo.title);
        setContent(filmCardInfo.description);
        setFilmCount(filmCardInfo.filmNum);
        // Reads displayOptions, so this must not be called before initView has run.
        UiHelper.loadImageOnce(filmCardInfo.coverUrl, filmCardImage, displayOptions);
    }

    private void setFilmCount(int filmCount) {
        // Formats as 共N部, so 12 becomes 共12部 (12 films in total) and zero prints as 共0部.
        filmNumView.setText("共" + filmCount + "部");
    }

    public void setFilmInfo(FilmInfo filmInfo) {
        setTitle(filmInfo.name);
        setContent(filmInfo.recommend);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setContent(String content) {
        describeView.setText(content);
    }

}
