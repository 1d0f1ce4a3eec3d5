/*
 * Shows a film card from yf_model_u023: a cover image, a title that may carry a leading text tag,
 * a summary and a film-count box. initView inflates the layout into this view and caches the child
 * views that every setter uses, so it must run before them. setFilmCardInfo fills the whole card
 * from a RecommendFilmList, hiding the count box when the count is not positive.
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
import com.welnolio.unitevideo.UI.Views.TextView.IconSpan;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class Model_U023 extends BaseModel {

    public LinearLayout textContainer;// 文字容器

    private TextView titleView, summaryView, filmNumView;

    private ImageView imageView, playView;

    private LinearLayout filmNumArea;

    public Model_U023(Context context) {
        super(context);
    }

    public Model_U023(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U023(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews() {
        titleView = (TextView) findViewById(R.id.u001_film_card_title);
        summaryView = (TextView) findViewById(R.id.u001_film_card_summary);
        imageView = (ImageView) findViewById(R.id.u001_img);
        playView = (ImageView) findViewById(R.id.u001_play);
        filmNumArea = (LinearLayout) findViewById(R.id.ll_filmcard_film_num_area);
        textContainer = (LinearLayout) findViewById(R.id.u001_text_content_container);
        filmNumView = (TextView) findViewById(R.id.tv_filmcard_film_num);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_u023, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
    }

    public void bindData(BaseData data) {
    }

    /**
     * 设置文本首部带有图标的文本
     */
    public void setTitleWithIcon(String text, String icoText, int icoSize,
                                 int icoColor) {
        setIconText(titleView, text, icoText, icoSize, icoColor);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    // 设置影片的图片
    public void setImage(String url) {
        ImageHelper.displayImage(mContext, url, imageView);
    }

    /**
     * Unlike setFilmNumOrHide, this leaves the count area's visibility unchanged, so 0 is shown if the
     * area is visible.
     */
    public void setFilmNum(int num) {
        filmNumView.setText(num + "");
    }

    /**
     * 设置影片card影片数字, 如果数字为0, 数字框不能显示
     */
    public void setFilmNumOrHide(int num) {
        // Zero and negative counts both hide the box with GONE, so it takes no space; the number
        // text from an earlier call stays in the view.
        if (num > 0) {
            filmNumView.setText(num + "");
            setFilmCardFilmNumAreaVisible(true);
        } else {
            setFilmCardFilmNumAreaVisible(false);
        }
    }

    public void setFilmCardFilmNumAreaVisible(boolean visible) {
        if (visible) {
            filmNumArea.setVisibility(View.VISIBLE);
        } else {
            filmNumArea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows content behind a text tag drawn by TextTagDrawable at 10 dp, whatever icoSize is.
     * icoSize is the end index of the span, not a size: with the four leading spaces, 4 covers
     * exactly the padding, a larger value also hides characters of content, and a value past the
     * string's length makes setSpan throw IndexOutOfBoundsException.
     */
    public void setIconText(TextView tv, String content, String icoText,
                            int icoSize, int icoColor) {
        // leading spaces are replaced by the icon span
        String replace = "    ";
        SpannableString spannableString = new SpannableString(replace + content);

        int textSize = DensityUtils.dip2px(mContext, 10.0F);
        TextTagDrawable tagDrawable = new TextTagDrawable(icoText, textSize,
                icoColor, icoColor);
        // Drawables have empty bounds until set, so this gives the span the drawable's intrinsic
        // size to measure and draw.
        tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(),
                tagDrawable.getIntrinsicHeight());

        spannableString.setSpan(new IconSpan(tagDrawable), 0, icoSize,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * 设置信息
     * @param filmCardInfo 影片信息
     */
    public void setFilmCardInfo(RecommendFilmList filmCardInfo) {
        // A filmNum of 0 or less hides the count box; title, cover and description go straight
        // into their views.
        setFilmNumOrHide(filmCardInfo.filmNum);
        setTitle(filmCardInfo.title);//标题
        setImage(filmCardInfo.coverUrl);//缩略图
        summaryView.setText(filmCardInfo.description);//摘要
    }

}
