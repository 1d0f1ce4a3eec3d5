/*
 * A list-item view that shows one related resource (a user video, a film card, an article or a
 * film) as a cover image, a title, a line of text under it and a time. The play icon and the
 * film-count badge are switched on or off for each kind. initView builds the image options,
 * inflates the layout and caches the child views through getViews. Every setter writes into those
 * cached fields, so none may be called before initView has run. setData picks a branch by the
 * runtime type of its argument, fills the shared views through setContent, then sets the extras
 * for that kind.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.TextView.IconSpan;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.DensityUtils;

public class ModelRelatedResourcesItem extends BaseModel {
    private static final String TAG = "ModelRelatedResourcesItem";

    private TextView titleView;
    private TextView contentView;
    private ImageView coverView;
    private ImageView playButton;
    private LinearLayout filmNumArea;
    public LinearLayout textContainer;
    private TextView filmNumView;
    /**
     * 用户名称
     */
    private TextView userNameView;
    /**
     * 创建时间
     */
    private TextView createTimeView;
    private DisplayImageOptions imageOptions;
    public RelativeLayout rootLayout;

    public ModelRelatedResourcesItem(Context context) {
        super(context);
    }

    public ModelRelatedResourcesItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedResourcesItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the children of the inflated layout by id. It must run after inflate, because
     * before that findViewById finds nothing and every field would stay null.
     */
    private void getViews() {
        titleView = (TextView) findViewById(R.id.ymrri_film_card_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        coverView = (ImageView) findViewById(R.id.ymrri_img);
        playButton = (ImageView) findViewById(R.id.ymrri_play);
        filmNumArea = (LinearLayout) findViewById(R.id.ll_filmcard_film_num_area);
        textContainer = (LinearLayout) findViewById(R.id.ymrri_text_content_container);
        filmNumView = (TextView) findViewById(R.id.tv_filmcard_film_num);
        rootLayout = (RelativeLayout)findViewById(R.id.ymrri_root);
        userNameView = (TextView)findViewById(R.id.tv_user_name);
        createTimeView = (TextView)findViewById(R.id.tv_create_time);
    }

    @Override
    protected View initView(Context context) {

        // The same gray rectangle is shown for an empty URI, a failed load and a load in progress.
        // Bitmaps are cached in memory and on disk, scaled exactly to the target and decoded as
        // RGB_565 (no alpha, two bytes per pixel). They are drawn through RoundedCornerDisplayer
        // with the arguments given here.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 109, 62))
                .build();
        // Passing this as the root attaches the layout's children directly under this view, which
        // is why this is returned as the view.
        inflate(context, R.layout.yf_model_related_resources_item, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Has an empty body, so calling it leaves every view as it was.
     */
    public void setEmptyData(BaseData initInfo) {
    }

    public void setTitleWithIcon(String text, String icoText , int icoTextSize , int icoTextColor){
        setTextWithIcon(titleView, text, icoText, icoTextSize, icoTextColor);
    }

    /**
     * Loads asynchronously through the shared ImageLoader with the same options as setContent, so
     * the gray placeholder shows until the bitmap arrives.
     */
    public void loadCover(String imgUrl){
        ImageLoader.getInstance().displayImage(imgUrl, coverView, imageOptions);
    }

    /**
     * Concatenating with "" turns the int into text. Passing the int alone to setText would treat
     * it as a string resource id.
     */
    public void setFilmNum(int filmNum){
        filmNumView.setText(filmNum + "");
    }

    /**
     * 设置用户昵称
     * @param userName 用户昵称
     */
    public void setUserName(String userName){
        userNameView.setText(userName);
    }

    /**
     * 设置创建时间
     * @param createTime 创建时间
     */
    public void setCreateTime(String createTime){
        createTimeView.setText(createTime);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon also gives up its layout space.
     */
    public void setPlayBtnVisible(boolean visible){
        if (visible) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    public void setFilmCardFilmNumAreaVisible(boolean visible){
        if (visible) {
            filmNumArea.setVisibility(VISIBLE);
        } else {
            filmNumArea.setVisibility(GONE);
        }
    }

    /**
     * Prefixes content with four spaces, then covers characters 0 to icoTextSize with an IconSpan
     * drawing a TextTagDrawable of icoText, 10dp converted to pixels. icoTextSize is used as the
     * span's end index, not as a text size. For example, 4 covers exactly the four spaces. It must
     * lie between 0 and content.length() + 4, or setSpan throws.
     */
    public void setTextWithIcon(TextView tv, String content , String icoText , int icoTextSize , int icoTextColor){
        SpannableString spanString = new SpannableString("    " + content);
        int drawableSize = DensityUtils.dip2px(mContext, 10.0F);
        TextTagDrawable tActTag = new TextTagDrawable(icoText, drawableSize, icoTextColor, icoTextColor);
        // A Drawable starts with empty bounds, so without this the span would have zero size and
        // draw nothing.
        tActTag.setBounds(0, 0, tActTag.getIntrinsicWidth(), tActTag.getIntrinsicHeight());
        int span = icoTextSize ;
        spanString.setSpan(new IconSpan(tActTag), 0, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanString);
    }

    /**
     * Fills the four views every kind shares. releaseTime is rendered as a relative time by
     * DataTranslateUtil.formatRelativeTime, and the cover goes through the same image options as
     * loadCover.
     */
    public void setContent(String title, String content, String imgUrl, long releaseTime) {
        titleView.setText(title);
        contentView.setText(content);
        createTimeView.setText(DataTranslateUtil.formatRelativeTime(releaseTime));
        ImageLoader.getInstance().displayImage(imgUrl, coverView, imageOptions);
    }

    /**
     * The film-count badge is shown only for RecommendFilmList. The play icon is visible only for
     * PublishBundle and FilmInfo. The three kinds other than FilmInfo put the author's nickname in
     * the content line, while FilmInfo puts its description there.
     */
    public void setData(BaseData data) {
        if (data instanceof PublishBundle) {
            PublishBundle userVideoInfo = (PublishBundle) data;
            // A user video's createTime holds its duration (the parse and the players read it so); create_time is in endTime.
            setContent(userVideoInfo.title, userVideoInfo.author.nickName, userVideoInfo.coverUrl, userVideoInfo.endTime);
            setFilmCardFilmNumAreaVisible(false);
            playButton.setVisibility(VISIBLE);
        } else if (data instanceof RecommendFilmList) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) data;
            setContent(filmCardInfo.title, filmCardInfo.userInfo.nickName, filmCardInfo.coverUrl, filmCardInfo.createTime);
            setFilmCardFilmNumAreaVisible(true);
            setFilmNum(filmCardInfo.filmNum);
            playButton.setVisibility(GONE);
        } else if (data instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) data;
            setContent(articleInfo.title, articleInfo.userInfo.nickName, articleInfo.cover, articleInfo.publish_time);
            setFilmCardFilmNumAreaVisible(false);
            playButton.setVisibility(GONE);
        } else if (data instanceof FilmInfo) {
            FilmInfo filmInfo = (FilmInfo) data;
            // 0L fills the time slot only for this call. The next line overwrites it with the
            // formatted pubdate, so setContent has to come first or its relative time would
            // replace the date.
            setContent(filmInfo.name, filmInfo.desc, filmInfo.simpleImage.img_16_9, 0L);
            createTimeView.setText(StringUtils.formatDate(filmInfo.pubdate));
            setFilmCardFilmNumAreaVisible(false);
            playButton.setVisibility(VISIBLE);
        } else {
            // Any other type is only logged, so a reused item keeps showing its previous data.
            UiLogger.error(TAG, "setData  数据出错..");
        }
    }
}
