/*
 * Builds a film card: setupView inflates the card layout, caches its child views and sizes the
 * cover. bindData then fills the cover image, title, description, film count and the comment/like
 * footer from a RecommendFilmList. setupView runs from the ModelGroupBase constructor, so every
 * view field is assigned before any setter or getter here can be called. setUserViewVisible
 * removes the footer row with GONE, so it takes no space, rather than leaving a blank gap.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.GroupModel.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.GroupModel.ModelGroupBase;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class ModelFilmCardForHomeAndUser extends ModelGroupBase {

    /**
     * These are assigned inside setupView while the superclass constructor runs. Giving them
     * initializers would make those run afterwards and overwrite the lookups.
     */
    private ModelCommentAndLike_X002 commentLike;
    private TextView titleView, describeView, filmNumView;
    private ImageView filmCardImage;
    private View footView, container;

    public ModelFilmCardForHomeAndUser(Context context) {
        super(context);
    }

    public ModelFilmCardForHomeAndUser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmCardForHomeAndUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This must run after the layout is inflated into this view. Before that, every lookup here
     * returns null and the later setters would throw.
     */
    private void getViews() {
        container = findViewById(R.id.rv_container);
        footView = findViewById(R.id.ll_foot);
        filmCardImage = (ImageView) findViewById(R.id.im_filmcard);
        titleView = (TextView) findViewById(R.id.tv_title);
        describeView = (TextView) findViewById(R.id.tv_describe);
        filmNumView = (TextView) findViewById(R.id.tv_film_num);
        commentLike = (ModelCommentAndLike_X002) findViewById(R.id.ymfc_comment_like);

        container.setBackgroundResource(R.drawable.banner_tip_background);
    }

    @Override
    protected View setupView(Context context) {
        // This overrides without calling super.setupView, so the vertical orientation set there is
        // not applied.
        inflate(context, R.layout.yf_model_film_card_homeanduser, this);
        getViews();

        // Cover is 16:9 across the screen width minus 32dp of margins
        int dip_32 = DensityUtils.dip2px(this.context, 32);
        int nW = DensityUtils.getScreenWidth(this.context) - dip_32;
        View v_bg = findViewById(R.id.v_bg);
        // Both views share one LayoutParams instance, with MATCH_PARENT width and a height of nW *
        // 9 / 16. For example, a 1080 px screen at density 3 gives dip_32 = 96, nW = 984 and a
        // height of 984 * 9 / 16 = 553 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nW * 9 / 16);
        filmCardImage.setLayoutParams(params);
        v_bg.setLayoutParams(params);
        return this;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // Null or data of any other type leaves the card showing whatever it held before.
        if (data != null && data instanceof RecommendFilmList) {
            RecommendFilmList filmCardInfo = (RecommendFilmList) data;
            loadImage(filmCardInfo.coverUrl);
            setTitle(filmCardInfo.title);
            setContent(filmCardInfo.description);
            setFilmNum(filmCardInfo.filmNum);

            commentLike.setCommentCnt(filmCardInfo.commentCount);
            commentLike.setLikeCnt(filmCardInfo.likeCount);
            commentLike.setUserInfo(filmCardInfo.userInfo);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String desc) {
        describeView.setText(desc);
    }

    public void setFilmNum(int film_cnt) {
        // For example, a count of 12 is shown as 共12部.
        filmNumView.setText("共" + film_cnt + "部");
    }

    public void loadImage(String url) {
        ImageHelper.displayImage(context, url, filmCardImage);
    }

    public ModelCommentAndLike_X002 getModelCommentAndLike() {
        return commentLike;
    }

    public View getmContainer() {
        return container;
    }

    public void setUserViewVisible(boolean isVisibel) {
        footView.setVisibility(isVisibel ? View.VISIBLE : View.GONE);
    }
}
