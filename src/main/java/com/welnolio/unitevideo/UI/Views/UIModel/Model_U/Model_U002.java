/*
 * Film list item showing a title, cover, film count, play button, user name and creation time,
 * inflated into itself with no image options of its own. setFilmCardInfo fills the count, title,
 * cover and time from a RecommendFilmList in one call, while the other setters change single
 * parts. setTitleWithIcon draws a colored text tag in front of the title by covering leading
 * spaces with an icon span. All setters assume initView has run.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.TextView.IconSpan;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

//影单项
public class Model_U002 extends BaseModel {
    private TextView titleView;
    private ImageView image;
    public TextView userNameView, createTimeView;

    private ImageView playButton;
    private LinearLayout filmNumArea;
    private TextView filmNumView;
    public LinearLayout textContainer;

    public Model_U002(Context context) {
        super(context);
    }

    public Model_U002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U002(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        titleView = (TextView) findViewById(R.id.u001_film_card_title);

        image = (ImageView) findViewById(R.id.u001_img);

        playButton = (ImageView) findViewById(R.id.u001_play);

        filmNumArea = (LinearLayout) findViewById(R.id.ll_filmcard_film_num_area);

        textContainer = (LinearLayout) findViewById(R.id.u001_text_content_container);

        filmNumView = (TextView) findViewById(R.id.tv_filmcard_film_num);

        userNameView = (TextView) findViewById(R.id.tv_user_name);

        createTimeView = (TextView) findViewById(R.id.tv_create_time);
    }

    @Override
    protected View initView(Context context) {
        // Inflating into this attaches the views to this model, so getViews can find them right
        // after.
        View.inflate(context, R.layout.yf_model_u002, this);

        getViews();

        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void bind(BaseData baseData) {
    }

    public void setTitleWithIcon(String title,String tag,int tagWidth,int color) {
        setIconText(titleView,title,tag,tagWidth,color);
    }

    public void setTitle(String title ) {
        titleView.setText(title);
    }

    public void loadImage(String url) {
        // Loading goes through ImageHelper with mContext, so the placeholder and caching come from
        // that helper rather than from options in this class.
        ImageHelper.displayImage(mContext,url,image);
    }

    public void setFilmNum(int num) {
        filmNumView.setText(num + "");
    }

    /**
     * Zero or a negative count hides the area; for a positive count the text is set before the
     * area is shown, so it never appears with an old number.
     */
    public void setFilmNumOrHide(int num) {
        if (num > 0) {
            filmNumView.setText(num + "");
            setFilmCardFilmNumAreaVisible(true);
        } else {
            setFilmCardFilmNumAreaVisible(false);
        }
    }

    public void setUserName(String userName) {
        this.userNameView.setText(userName);
    }


    public void setCreateTime(String createTimeStr) {
        this.createTimeView.setText(createTimeStr);
    }

    /**
     * Formats the timestamp through DataTranslateUtil.formatDateSmart, passing both the
     * year-month-day and the month-day pattern.
     */
    public void setCreateTime(long createTime) {
        this.createTimeView.setText(DataTranslateUtil.formatDateSmart(createTime, "yyyy-MM-dd", "MM-dd"));
    }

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
     * The width argument is an end index in characters, not pixels: the span covers characters 0
     * to width of the string with four leading spaces. With content "Title" and width 4 the span
     * replaces exactly the four spaces; a width above 4 plus the content length makes setSpan
     * throw IndexOutOfBoundsException.
     */
    public void setIconText(TextView tv,String content,String text,int width,int color) {
        SpannableString ss = new SpannableString("    " + content);
        // 10dp of padding, converted to pixels, for the tag drawable.
        final int padding = DensityUtils.dip2px(mContext, 10);
        TextTagDrawable timeTopDraw = new TextTagDrawable(text, padding, color, color);
        // A drawable draws only within its bounds, which start empty, so it gets its intrinsic
        // size before it is wrapped in the span.
        timeTopDraw.setBounds(0, 0, timeTopDraw.getIntrinsicWidth(), timeTopDraw.getIntrinsicHeight());

        IconSpan titleIcon = new IconSpan(timeTopDraw);
        ss.setSpan(titleIcon, 0, width, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /**
     * A null list throws NullPointerException on the first field read; which setCreateTime
     * overload runs depends on the declared type of createTime.
     */
    public void setFilmCardInfo(RecommendFilmList recommendFilmList) {
        setFilmNumOrHide(recommendFilmList.filmNum);
        setTitle(recommendFilmList.title);
        loadImage(recommendFilmList.coverUrl);
        setCreateTime(recommendFilmList.createTime);
    }

}
