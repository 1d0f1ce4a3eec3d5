/*
 * Renders one feed entry for an answered question inside the shared Model_BaseDynamics layout.
 * initView inflates the layout into this view and calls getViews, which finds the content, count
 * and film-tag views. initEvent then routes clicks on those views through setViewClickListener.
 * fillData takes a ResourceItem whose base data is a ShortCommentDetail, fills the header, answer
 * text and question card, and ends with updateLike. Comment and like counts come from stateManager
 * under key 11 and are written back into the ShortCommentDetail before they are shown.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W019;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W020;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.Model_X007;

public class ModelAnswerQuection extends Model_BaseDynamics {

    public static final int ANSWER_QUESTION_TYPE = 1330;
    private Model_W019 contentView;
    private Model_W020 answerCountView;
    private Model_X007 filmTagView;

    public ModelAnswerQuection(Context context) {
        super(context);
    }

    public ModelAnswerQuection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelAnswerQuection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Assigned after super.init returns, so it replaces any value the base set, but code
        // running inside super.init does not see this value.
        dynamicType = ANSWER_QUESTION_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W019) findViewById(R.id.mode_w019);
        answerCountView = (Model_W020) findViewById(R.id.mode_w020);
        filmTagView = (Model_X007) findViewById(R.id.mode_x007);

        contentView.setMaxLine(4);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_answerquection, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        setViewClickListener(answerCountView);
        setViewClickListener(filmTagView);
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);

        // For a missing headerView or data of the wrong type, fillData returns early and leaves
        // the child views showing whatever they held before.
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }
        ResourceItem datas = (ResourceItem) data;
        if (!(datas.getBaseData() instanceof ShortCommentDetail)) {
            return;
        }
        ShortCommentDetail info = (ShortCommentDetail) datas.getBaseData();
        if(info == null){
            return;
        }

        // Only fills an empty field, so a userInfo this view already holds takes precedence over
        // the one on the answer.
        if(null == userInfo && info.userInfo != null){
            userInfo = info.userInfo;
        }
        // 更新头部状态
        if (userInfo != null) {
            headerView.setUserName(userInfo.nickName);
            headerView.setAvatar(userInfo.avatarUrl);
            headerView.setAvatarLevel(userInfo.level);
        }
        headerView.setActiveTime(DataTranslateUtil.formatRelativeTime(datas.getCreateTime()));
        headerView.setUserActiveText("回答问题");
        contentView.setContent(info.content);

        // Without a CuriousnessInfo, the else branch treats the question as deleted and shows
        // fixed zero counts, a gray style and no film tag.
        if(info.extra != null && info.extra instanceof CuriousnessInfo){
            CuriousnessInfo resInfo = (CuriousnessInfo) info.extra;

            answerCountView.setQuestionStyle(resInfo.title, R.color.colorTextApp11Red, R.drawable.rectange_red_border, R.color.colorTextApp0);

            String text = "回答 " + DataTranslateUtil.formatCountOrZero(resInfo.answerCount) + " · 关注此问题 " + DataTranslateUtil.formatCountOrZero(resInfo.followCount);
            answerCountView.setCountText(text);

            if(resInfo.film != null && resInfo.film instanceof FilmInfo){
                FilmInfo filmInfo = resInfo.film;
                if(filmInfo.name != null && filmInfo.name.length() > 0){
                    // Shown only for a non-empty film name, which is wrapped in 《 》 after the
                    // str_film_form prefix; the film id is kept as the view's tag.
                    filmTagView.titleView.setTitleWithNum(mContext.getString(R.string.str_film_form) + "《" + filmInfo.name, "》", 2);
                    filmTagView.setTag(filmInfo.fid);
                    filmTagView.setVisibility(View.VISIBLE);
                } else {
                    filmTagView.setVisibility(View.GONE);
                }
            } else {
                filmTagView.setVisibility(View.GONE);
            }

        } else {
            String text = "回答 0 · 关注此问题 0";
            answerCountView.setCountText(text);
            answerCountView.setQuestionStyle("该问题已被删除", R.color.colorTextApp2, R.drawable.rectange_gray_border, R.color.colorTextApp0);
            filmTagView.setVisibility(View.GONE);
        }

        // The stored value under key 11 replaces whatever commentCount the item arrived with; the
        // key is the id as a string, so id 57 gives "57".
        int commentcnt = stateManager.getIndex(11, info.id + "");
        info.commentCount = commentcnt;
        footerView.setCommentCnt(info.commentCount);
        updateLike(info);
    }

    @Override
    public void updateLike(BaseData data) {
        if(!(data instanceof ShortCommentDetail)) {
            return;
        }

        ShortCommentDetail info = (ShortCommentDetail) data;
        boolean bLike = stateManager.hasKey(11, info.id + "");
        int nLike = stateManager.getInt(11, info.id + "");
        // The stored count is written back into the data object. For example, a recorded like with
        // a stored count of 0 shows 1 and a checked box, while no record with 0 shows 0 unchecked.
        info.likeCount = nLike;
        if (bLike && info.likeCount <= 0) {
            //如果记录中点了喜欢，但是资源中喜欢次数还是0，则认为至少有一次喜欢
            info.likeCount = 1;
        }

        // 更新中部状态
        footerView.getLikeCntCb().setChecked(bLike);
        // Re-enabled on every refresh, whatever state the checkbox was left in.
        footerView.getLikeCntCb().setEnabled(true);
        footerView.setLikeCnt(info.likeCount);
    }
}
