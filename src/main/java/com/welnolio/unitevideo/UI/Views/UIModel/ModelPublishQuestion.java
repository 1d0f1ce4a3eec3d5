/*
 * Header for a question's detail page. It inflates its layout, finds five child views, and setData
 * fills them from a CuriousnessInfo: question text, comment and like counts, answer and follow
 * counts, the first related film, and the poster's info with a relative time. Any other data type
 * is ignored. The getters expose the child views so callers can attach their own handlers.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W013;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.ModelCommentAndLike_X002;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.Model_X006;

/**
 * 问题详情
 *
 */
public class ModelPublishQuestion extends BaseModel {
    private ModelUserItem_H004 userView;
    private ModelCommentAndLike_X002 likeView;
    private ModelRelatedFilmItem_U011 relatedView;
    public Model_W013 questionView;
    public Model_X006 answerView;

    public ModelPublishQuestion(Context context) {
        super(context);
    }

    public ModelPublishQuestion(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPublishQuestion(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getViews(){
        // These ids must exist in yf_model_ask_question, or the views stay null and setData
        // throws.
        userView = (ModelUserItem_H004) findViewById(R.id.ymaq_user_item);
        likeView = (ModelCommentAndLike_X002) findViewById(R.id.ymaq_comment_like);
        relatedView = (ModelRelatedFilmItem_U011) findViewById(R.id.ymaq_relate_film);
        questionView = (Model_W013) findViewById(R.id.ymaq_w013);
        answerView = (Model_X006) findViewById(R.id.ymaq_x006_answer_ask_cnt);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_ask_question, this);
        // getViews must run after inflate so the child views can be found.
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setData(BaseData baseData) {
        // Null or non-CuriousnessInfo data returns early and leaves whatever was shown before.
        if (null == baseData || !(baseData instanceof CuriousnessInfo)){
            return;
        }

        CuriousnessInfo curiousnessInfo = (CuriousnessInfo) baseData;

        setQuestionText(curiousnessInfo.title);

        // userInfo is passed to the like view as well as to userView.
        likeView.setCommentCnt(curiousnessInfo.commentCount);
        likeView.setLikeCnt(curiousnessInfo.likeCount);
        likeView.setUserInfo(curiousnessInfo.userInfo);
        // Counts go through formatCountOrZero. The follow text starts with " · " so it reads as a
        // continuation of the answer count.
        answerView.answerCountView.setText("回答 "+ DataTranslateUtil.formatCountOrZero(curiousnessInfo.answerCount));
        answerView.askCountView.setText(" · 关注此问题 "+DataTranslateUtil.formatCountOrZero(curiousnessInfo.followCount));

        // relatedFilms must not be null. Only its first element is shown, and only if it is a
        // FilmInfo. Otherwise relatedView keeps its earlier binding.
        if (curiousnessInfo.relatedFilms.size() > 0){
            // The first element is checked with instanceof before use, so other element types are
            // skipped.
            Object firstRelated  = curiousnessInfo.relatedFilms.get(0);
            if (firstRelated instanceof FilmInfo){
                FilmInfo filmInfo = (FilmInfo) firstRelated;

                relatedView.bind(filmInfo);
                // filmInfo.simpleImage is read without a null check, so a related FilmInfo must
                // have one.
                relatedView.loadImage(filmInfo.simpleImage.img_1_1);
            }
        }

        userView.setData(curiousnessInfo.userInfo);
        // createTime is shown as a relative time next to the fixed action text "发表问题".
        userView.setActiveTime(DataTranslateUtil.formatRelativeTime(curiousnessInfo.createTime));
        userView.setUserActiveText("发表问题");
    }

    /**
     * Public so callers can change the question text without rebinding everything.
     */
    public void setQuestionText(String text){
        questionView.setContent(text);
    }

    /**
     * Exposes the like view so callers can attach their own handlers.
     */
    public ModelCommentAndLike_X002 getModelCommentAndLike(){
        return likeView;
    }

    public ModelRelatedFilmItem_U011 getRelatedFilmItem(){
        return relatedView;
    }
    public ModelUserItem_H004 getModelUserItem(){
        return userView;
    }
}
