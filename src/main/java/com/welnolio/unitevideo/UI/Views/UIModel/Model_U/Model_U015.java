/*
 * Film card row with an image, a title, a subtitle prefixed by an icon, a checkbox and up to two
 * scores. initView inflates the layout without a parent and looks up the children on that detached
 * tree. It then adds the tree to this view with explicit params and returns the inflated view
 * rather than this. fillData takes a CardData and writes the title, icon subtitle, checked state
 * and each score, hiding a score and its label when the value is not positive.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_U;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Model_U015 extends BaseModel {
    private TextView titleText;
    private TextView subtitleText;
    private TextView scoreText;
    private TextView scoreTypeText;
    private TextView secondScoreText;
    private TextView secondScoreTypeText;
    private CheckBox checkBox;
    public ImageView image;
    public View filmCard;
    public ImageView backgroundImage;
    public View filmCardLayout;

    private DisplayImageOptions displayOptions;
    private CenteredImageSpan iconSpan;


    public Model_U015(Context context) {
        super(context);
    }

    public Model_U015(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_U015(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Inflated with a null root, so the XML root's own layout params are discarded; the
        // explicit RelativeLayout params in addView, MATCH_PARENT wide by WRAP_CONTENT high,
        // supply them instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_u015, null);
        image = (ImageView) view.findViewById(R.id.img_u015_1);
        titleText = (TextView) view.findViewById(R.id.lbl_u015_1);
        subtitleText = (TextView) view.findViewById(R.id.lbl_u015_2);
        checkBox = (CheckBox) view.findViewById(R.id.cb_u015_1);
        filmCard = view.findViewById(R.id.layout_film_card);
        scoreText = (TextView) view.findViewById(R.id.lbl_filmcard_film_2);
        scoreTypeText = (TextView) view.findViewById(R.id.lbl_filmcard_film_3);

        secondScoreText = (TextView) view.findViewById(R.id.lbl_filmcard_film_4);
        secondScoreTypeText = (TextView) view.findViewById(R.id.lbl_filmcard_film_5);

        filmCardLayout = view.findViewById(R.id.layout_filmcard_film);
        backgroundImage = (ImageView) view.findViewById(R.id.img_filmcard_item_bg);
        // Created once and reused as the subtitle icon on every fillData call.
        iconSpan = new CenteredImageSpan(mContext, R.drawable.ic_filmcard_symbol);

        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {


    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);

        // Data must be a CardData, or the cast fails.
        CardData info = (CardData) data;
        titleText.setText(info.title);

        // The span covers all four characters, so the word is drawn as the icon. append then adds
        // a space and the subtitle after it, leaving the span in place.
        SpannableString spanString = new SpannableString("icon");// 后面的参数（"icon"）在此未用到
        spanString.setSpan(iconSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleText.setText(spanString);
        subtitleText.append(" " + info.subtitle);

        checkBox.setChecked(info.checked);

        // Rounds to one decimal: 8.25 times 10 is 82.5, Math.round gives 83, and dividing by 10F
        // gives 8.3f, which shows as "8.3". A score of 0 or below hides both the value and its
        // type label.
        if (info.score > 0.0) {
            float score = Math.round(info.score * 10.0) / 10.0F;
            scoreText.setText(score + "");
            scoreText.setVisibility(VISIBLE);
            scoreTypeText.setVisibility(VISIBLE);
        } else {
            scoreText.setVisibility(GONE);
            scoreTypeText.setVisibility(GONE);
        }

        // The second score follows the same rounding and hiding rule on its own, so either score
        // can show alone.
        if (info.secondScore > 0.0) {
            float score = Math.round(info.secondScore * 10.0) / 10.0F;
            secondScoreText.setText(score + "");
            secondScoreText.setVisibility(VISIBLE);
            secondScoreTypeText.setVisibility(VISIBLE);
        } else {
            secondScoreText.setVisibility(GONE);
            secondScoreTypeText.setVisibility(GONE);
        }

    }

    /**
     * Inner, non-static class, so a CardData can only be created through an existing Model_U015
     * instance.
     */
    public class CardData {
        public String title;
        public String subtitle;
        public double score;// 第一电影评分
        public double secondScore;//第二电影评分
        public String imageUrl;
        public boolean checked;
    }

    public CheckBox getCb_u015_1() {
        return checkBox;
    }


}
