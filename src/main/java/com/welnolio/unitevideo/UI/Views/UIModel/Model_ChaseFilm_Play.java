/*
 * Shows a cover image and an inline video player for the first film of a module. initView sizes
 * the cover to the full screen width and the player to the width less 32dp, positions the player
 * and builds one set of image loading options. bindPlayInfo then loads the module's image, fills
 * the text and passes the presenter and the film to ChaseFilmListViewWrapper. The presenter is
 * kept for getmVideoPresenter.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.section.ModuleInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.widget.ChaseFilmListViewWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;

public class Model_ChaseFilm_Play extends BaseModel {

    public TextView titleView;
    public TextView subtitleView;
    public TextView recommendView;
    public ImageView coverImage;
    public View playerLayout;
    public ChaseFilmListViewWrapper videoWrapper;
    private VideoPlayerPresenter videoPresenter;
    private DisplayImageOptions imageOptions;

    public Model_ChaseFilm_Play(Context context) {
        super(context);
    }

    public Model_ChaseFilm_Play(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_ChaseFilm_Play(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_chasefilm_play, null);
        titleView = (TextView) view.findViewById(R.id.lbl_3);
        subtitleView = (TextView) view.findViewById(R.id.lbl_4);
        recommendView = (TextView) view.findViewById(R.id.lbl_5);
        videoWrapper = (ChaseFilmListViewWrapper) view.findViewById(R.id.video_wrapper_1);
        coverImage = (ImageView) view.findViewById(R.id.img_1);
        playerLayout = view.findViewById(R.id.layout_1);
        // Both sizes are computed once, here, from the screen width at inflation time.
        int[] imageSize = getImageWidth();
        int[] playerSize = getPlayerWidth();
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
        coverImage.setLayoutParams(imageParams);
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(playerSize[0], playerSize[1]);
        // The 16dp left and right margins use up the 32dp that getPlayerWidth subtracts, and the
        // player sits 100dp below the top of its parent.
        playerParams.setMargins(DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 100), DensityUtils.dip2px(mContext, 16), 0);
        playerLayout.setLayoutParams(playerParams);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
        // One options object is reused for every load. The same drawable shows while loading, on
        // failure and for an empty URL, and RGB_565 keeps no alpha channel, which uses half the
        // memory of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);

    }

    public void bindPlayInfo(ModuleInfo info, VideoPlayerPresenter mVideoPresenter) {
        // A null module or one with no items keeps the card hidden.
        if (info == null || info.items.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            BaseData data = info.items.get(0);
            // Only the first item is checked; if it is not a FilmInfo the card hides, even when
            // later items are films.
            if (!(data instanceof FilmInfo)) {
                setVisibility(View.GONE);
            } else {
                // The presenter is stored only when a film is bound, so getmVideoPresenter returns
                // null until then.
                videoPresenter = mVideoPresenter;
                FilmInfo film = (FilmInfo) data;
                // The cover comes from the module's imageUrl, not from the film itself.
                ImageLoader.getInstance().displayImage(info.imageUrl, coverImage, imageOptions);
                recommendView.setText(film.periods_str);
                titleView.setText(film.short_title);
                subtitleView.setText(film.recommend);
                videoWrapper.setVideoPlayerPresenter(mVideoPresenter);
                videoWrapper.setFilmInfo(film);
            }
        }
    }

    // cover image with a 13:9 aspect ratio
    private int[] getImageWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer division drops the fraction: a width of 1080px gives a height of 1080*9/13 =
        // 747px.
        int height = width * 9 / 13;
        return new int[]{width, height};
    }


    // player inset by 16dp on each side, 16:9 aspect ratio
    private int[] getPlayerWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // If dip2px turns 32dp into 96px, a 1080px screen gives a width of 984px and a height of
        // 984*9/16 = 553px.
        int width = dm.widthPixels - DensityUtils.dip2px(mContext, 32);
        int height = width * 9 / 16;
        return new int[]{width, height};
    }

    /**
     * Returns the presenter from the latest bindPlayInfo that bound a film.
     */
    public VideoPlayerPresenter getmVideoPresenter() {
        return videoPresenter;
    }
}
