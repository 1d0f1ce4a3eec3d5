/*
 * Renders a feed entry in which a user posted a question about a film. fillData unwraps a
 * CuriousnessInfo from the ResourceItem and shows the author and time in the header. It also shows
 * the question text, the related film (or an empty state when there is none) and a line with
 * answer and follower counts. updateFavorite drives the film's save checkbox, and getFilmInfo lets
 * the base class's event handling find that film so favorite events can refresh it. Likes use
 * store category 15 and are refreshed only through events, not during fillData.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W013;

/**
 * 功能描述：电影提问
 */

public class ModelPaperQuection extends Model_BaseDynamics {
    public static final int QUESTION_TYPE = 1334;
    private Model_W013  contentView;                // 模块W013  问题内容
    private ModelRelatedFilmItem_U011  filmItem;    // 模块U011  关联的电影具体内容
    /**
     * Holds the answer and follower count line; it is also registered as a click target.
     */
    private TextView countText;

    public ModelPaperQuection(Context context) {
        super(context);
    }

    public ModelPaperQuection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPaperQuection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = QUESTION_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W013)findViewById(R.id.mode_w013);
        filmItem = (ModelRelatedFilmItem_U011)findViewById(R.id.mode_u011);
        countText = (TextView)findViewById(R.id.ymqaai_count_tv);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_paperquection, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        // The save checkbox and the whole film row both report through onClick, so the adapter
        // callback tells them apart by the View it receives.
        setViewClickListener(filmItem.getSaveCb());
        setViewClickListener(filmItem);
        setViewClickListener(countText);
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }

        ResourceItem  datas = (ResourceItem)data;
        if (!(datas.getData() instanceof CuriousnessInfo)) {
            return;
        }

        CuriousnessInfo info = (CuriousnessInfo)datas.getData();
        if (info != null) {
            // Only fills an empty userInfo, so a user already set keeps priority over the
            // question's author.
            if (userInfo == null && info.userInfo != null) {
                userInfo = info.userInfo;
            }

            if (userInfo != null) {
                headerView.setUserName(userInfo.nickName);
                headerView.setAvatar(userInfo.avatarUrl);
                headerView.setAvatarLevel(userInfo.level);
            }

            headerView.setActiveTime(DataTranslateUtil.formatRelativeTime(datas.getActiveTime()));
            headerView.setUserActiveText("发表问题");
            // 电影提问内容
            contentView.setContent(DataTranslateUtil.extractJsonTexts(info.content));

            // Fills the film row only when the question links a film; updateFavorite then reads
            // that film's saved state.
            if (info.film != null && (info.film instanceof FilmInfo)) {
                FilmInfo fInfo = info.film;
                filmItem.setFilmScore(fInfo);
                filmItem.setFilmName(fInfo.name);
                filmItem.loadImage(fInfo.simpleImage.img_1_1);
                // 珍藏
                updateFavorite(fInfo);
                // 关联的电影
                filmItem.setEmptyState(false);
            } else {
                // With no related film, the row shows its empty state and the save checkbox is not
                // touched.
                filmItem.setEmptyState(true);
            }

            // 设置统计信息
            String text = "回答 " + DataTranslateUtil.formatCountOrZero(info.answerCount)
                    + "  关注此问题 " + DataTranslateUtil.formatCountOrZero(info.followCount);
            countText.setText(text);
        }
    }

    @Override
    public void updateLike(BaseData data) {
        if(data instanceof CuriousnessInfo) {
            CuriousnessInfo info = (CuriousnessInfo)data;
            // Like state for questions lives under category 15, keyed by the question id, separate
            // from the categories the film list and short video cards use.
            boolean bLike = stateManager.hasKey(15, info.id + "");
            int nLike = stateManager.getInt(15, info.id + "");
            info.likeCount = nLike;
            // A key that exists with a stored count of 0 or less is shown as 1 like, so a checked
            // box never sits next to 0.
            if (bLike && info.likeCount <= 0) {
                info.likeCount = 1;
            }
            footerView.getLikeCntCb().setChecked(bLike);
            footerView.getLikeCntCb().setEnabled(true);
            footerView.setLikeCnt(info.likeCount);
        }
    }

    @Override
    protected void updateFavorite(BaseData data) {
        if(data instanceof FilmInfo) {
            FilmInfo info = (FilmInfo)data;
            // Favorite state is keyed by the film's fid under category 3, not by the question id,
            // so the checkbox follows the film rather than the question.
            boolean bFavorite = stateManager.isSet(3, info.fid + "");
            filmItem.getSaveCb().setChecked(bFavorite);
            filmItem.getSaveCb().setEnabled(true);
        }
    }

    @Override
    protected FilmInfo getFilmInfo(BaseData data) {
        // Returns null for any other data type or when the question has no film; the base class
        // passes that null to updateFavorite, whose instanceof check then does nothing.
        FilmInfo info = null;
        if (data instanceof CuriousnessInfo) {
            CuriousnessInfo question = (CuriousnessInfo)data;
            if (question.film != null && (question.film instanceof FilmInfo)) {
                info = question.film;
            }
        }
        return info;
    }
}
