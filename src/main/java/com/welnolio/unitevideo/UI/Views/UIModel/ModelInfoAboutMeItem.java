/*
 * One inflated layout holds a sub-view for every content kind plus a deleted placeholder, and
 * getViews caches them. A caller first sets the type with setInfoType or setInfoTypeShortComment,
 * which chooses the visible block. It then passes a BaseData to setDataForReplyList or
 * setDataForLikeList. Each data setter branches on the runtime class, fills the matching sub-view,
 * stores the kind's deleted text in emptyHint, and switches to -2 only when the content counts as
 * deleted. The data setters never restore a normal block, so a reused row needs a new type call
 * first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U001;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U006;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

/**
 * List row that shows one content kind or a "deleted" placeholder. The kinds are article, short
 * video, comment, short comment or answer, film list, question and film. refreshUIByInfoType
 * chooses which block is visible. The data setters mostly fill content and switch the row only
 * when the content turns out deleted.
 */
public class ModelInfoAboutMeItem extends BaseModel {
    private static final String TAG = "ModelInfoAboutMeItem";
    public ModelInfoAboutMeItem(Context context) {
        super(context);
    }

    public ModelInfoAboutMeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelInfoAboutMeItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModelUserItem_H004 userItem;
    public Model_U006 articleItem;
    private TextView questionText,questionText1;
    public TextView shortCommentText;
    public Model_U001 filmCardItem;
    private DisplayImageOptions displayOptions;
    public ModelRelatedFilmItem_U011 relatedFilmItem;
    public ShowTitleAndNumTextView commentText;
    public TextView replyText;
    public RelativeLayout curiousnessContainer, shortCommentContainer, emptyContainer;

    private TextView emptyText;
    /**
     * Read only by case -2 of refreshUIByInfoType. The data setters replace it per kind before
     * switching to -2.
     */
    private String emptyHint = "该内容已删除";

    /**
     * Must run after the layout is inflated into this view, because every lookup searches this
     * view's children.
     */
    private void getViews() {
        userItem = (ModelUserItem_H004) findViewById(R.id.ymlmi_user_item);
        articleItem = (Model_U006) findViewById(R.id.ymlmi_u006);
        filmCardItem = (Model_U001) findViewById(R.id.ymlmi_u001);
        commentText = (ShowTitleAndNumTextView) findViewById(R.id.ymlmi_comment_text);
        replyText = (TextView) findViewById(R.id.ymlmi_reply_tv);
        shortCommentContainer = (RelativeLayout) findViewById(R.id.ymlmi_short_comment_container);
        curiousnessContainer = (RelativeLayout) findViewById(R.id.ymlmi_curiousness_container);
        emptyText = (TextView) findViewById(R.id.ymlmi_empty_tv);
        emptyContainer = (RelativeLayout) findViewById(R.id.ymlmi_empty_content_container);
        relatedFilmItem=(ModelRelatedFilmItem_U011)findViewById(R.id.ymlmi_related_film);
        // This row never shows the related film's save checkbox.
        relatedFilmItem.getSaveCb().setVisibility(GONE);

        // Caps the user name at 35% of the screen width; on a 1080 px wide screen that is 378 px.
        userItem.userNameView.setMaxWidth((int) (0.35 * DensityUtils.getScreenWidth(mContext)));
        shortCommentText = (TextView) findViewById(R.id.ymlmi_short_comment_tv);
        questionText=(TextView)findViewById(R.id.ymlmi_question_tv);
        questionText1=(TextView)findViewById(R.id.ymlmi_question_tv1);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 109, 62))
                .build();

        // Gives the article and film-list text areas a gray band background inside this row.
        articleItem.textContainer.setBackgroundColor(getResources().getColor(R.color.band_gray));
        filmCardItem.textContainer.setBackgroundColor(getResources().getColor(R.color.band_gray));
    }

    @Override
    protected View initView(Context context) {
        // With this view as root, View.inflate attaches the layout to this view, which is why
        // returning this is the same as returning the inflated view.
        View.inflate(context, R.layout.yf_model_like_me_item, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public ModelUserItem_H004 getModelUserItem() {
        return userItem;
    }

    public Model_U006 getModelArticleItem() {
        return articleItem;
    }

    /**
     * The last type this row was set to. setInfoTypeShortComment always stores 11 here.
     */
    private int infoType;

    /**
     * Stores the type and immediately switches which block is visible.
     */
    public void setInfoType(int infoType) {
        this.infoType = infoType;
        refreshUIByInfoType(infoType);
    }

    /**
     * The argument only chooses the layout: 15 gives the question layout with commentText shown,
     * and any other value gives case 11 with commentText hidden. For example, passing 15 stores 11
     * in infoType but shows the case 15 blocks.
     */
    public void setInfoTypeShortComment(int infoType) {
        this.infoType = 11;
        // answers (type 15) use the question layout
        applyShortCommentLayout(infoType);
    }

    private void applyShortCommentLayout(int infoType) {
        if (infoType== 15) {
            refreshUIByInfoType(15);
            commentText.setVisibility(VISIBLE);
        }else {
            commentText.setVisibility(GONE);
            // Reached only through setInfoTypeShortComment, so this.infoType is 11 here.
            refreshUIByInfoType(this.infoType);
        }
    }

    /**
     * Fills the row for a reply list. A null argument is logged and the row keeps its previous
     * content. Unlike the like-list setter, this one leaves replyText visible.
     */
    public void setDataForReplyList(BaseData data) {
        if(data==null){
            UiLogger.error(TAG,"setData()  data == null");
            return;
        }
        // Stays false when the class matches no branch, so the row's layout is left as the type
        // call set it.
        boolean isDataEmpty=false;
        if (data instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) data;
            articleItem.setData(articleInfo);
            articleItem.loadCover(articleInfo.cover);
            // Articles, short videos and comments count as deleted when their string id is null or
            // empty.
            isDataEmpty=isIdEmpty(articleInfo.id);
            emptyHint="该文章已被删除";
        } else if (data instanceof PublishBundle) {
            PublishBundle userVideoInfo = (PublishBundle) data;
            emptyHint="该短视频已被删除";
            articleItem.setContentText(userVideoInfo.title);
            articleItem.loadCover(userVideoInfo.coverUrl);

            isDataEmpty=isIdEmpty(userVideoInfo.id);
        }else if(data instanceof CommentInfo){
            CommentInfo commentInfo=(CommentInfo)data;
            emptyHint="该评论已被删除";
            UiLogger.debug("23","comment = "+commentInfo.content+", commentInfo.ref_commentInfo = "+commentInfo.refComment);
            shortCommentText.setText(commentInfo.content);
            isDataEmpty=isIdEmpty(commentInfo.id);

        }else if(data instanceof ShortCommentDetail){
            ShortCommentDetail shortCommentDetail=(ShortCommentDetail)data;
            if(shortCommentDetail.type == 15){
                emptyHint="该回答已被删除";
            }else {
                emptyHint="该短评已被删除";
            }
            shortCommentText.setText(shortCommentDetail.content);
            // Short comments and answers use deleteStatus rather than an id. Their content is
            // written even when they are deleted.
            isDataEmpty=shortCommentDetail.deleteStatus==1;

        }else if(data instanceof RecommendFilmList){
            RecommendFilmList filmCardInfo=(RecommendFilmList)data;
            emptyHint="该片单已被删除";
            filmCardItem.setTitle(filmCardInfo.title);
            filmCardItem.loadImage(filmCardInfo.coverUrl);
            filmCardItem.setFilmNumOrHide(filmCardInfo.filmNum);

            // Film lists and films have int ids, and 0 marks them as deleted.
            isDataEmpty=isIdZero(filmCardInfo.id);
        }else if(data instanceof CuriousnessInfo){
            // Questions never set isDataEmpty. A deleted question is shown inside the question
            // block with a gray border and a fixed text, not through the placeholder, and
            // emptyHint is left as it was.
            CuriousnessInfo curiousnessInfo=(CuriousnessInfo)data;
            if(isIdEmpty(curiousnessInfo.id)){
                questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_gray_border));
                questionText1.setTextColor(getResources().getColor(R.color.colorTextApp2));
                questionText.setText("该问题已被删除");
            }else {
                questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_red_border));
                questionText1.setTextColor(getResources().getColor(R.color.colorTextApp11Red));
                questionText.setText(curiousnessInfo.title);
            }
        }else if(data instanceof FilmInfo){
            FilmInfo filmInfo=(FilmInfo)data;
            emptyHint="该视频已被删除";
            relatedFilmItem.setFilmName(filmInfo.name);
            relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);

            isDataEmpty=isIdZero(filmInfo.fid);
        }


        // emptyHint was assigned in the matching branch above, so the placeholder shows that
        // kind's text.
        if(isDataEmpty){
           refreshUIByInfoType(-2);
        }
    }

    /**
     * Does the same as setDataForReplyList with three differences. Short comment content is
     * written only when not deleted, and answers also fill the question block. A deleted row also
     * hides commentText. replyText always ends up hidden.
     */
    public void setDataForLikeList(BaseData data) {
        if(data == null){
            UiLogger.error(TAG,"setData()  data == null");
            return;
        }
        boolean isDataEmpty = false;
        if(data instanceof ArticleInfo){
            ArticleInfo articleInfo = (ArticleInfo)data;
            articleItem.setData(articleInfo);
            articleItem.loadCover(articleInfo.cover);

            isDataEmpty = isIdEmpty(articleInfo.id);
            emptyHint = "该文章已被删除";
        }else if(data instanceof PublishBundle){
            PublishBundle userVideoInfo = (PublishBundle)data;
            articleItem.setContentText(userVideoInfo.title);
            articleItem.loadCover(userVideoInfo.coverUrl);
            isDataEmpty = isIdEmpty(userVideoInfo.id);
            emptyHint = "该短视频已被删除";
        }else if(data instanceof CommentInfo){
            CommentInfo commentInfo = (CommentInfo)data;
            UiLogger.debug("23","comment = "+commentInfo.content+", commentInfo.ref_commentInfo = "+commentInfo.refComment);
            shortCommentText.setText(commentInfo.content);
            isDataEmpty = isIdEmpty(commentInfo.id);
            emptyHint = "该评论已被删除";
        }else if(data instanceof ShortCommentDetail){
            ShortCommentDetail shortCommentDetail = (ShortCommentDetail)data;
            // Computed first so that the content writes below are skipped for deleted items.
            isDataEmpty = shortCommentDetail.deleteStatus == 1;
            if(shortCommentDetail.type == 15){
                emptyHint = "该回答已被删除";
            }else {
                emptyHint = "该短评已被删除";
            }
            if(!isDataEmpty){
                if(shortCommentDetail.type != 15){
                    shortCommentText.setText(shortCommentDetail.content);
                } else {
                    // An answer's text goes into commentText. Its question comes from extra: a
                    // CuriousnessInfo gives a red border with the title, and anything else gives a
                    // gray border with the deleted-question text.
                    commentText.setText(shortCommentDetail.content);
                    if(shortCommentDetail.extra instanceof CuriousnessInfo){
                        questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_red_border));
                        questionText1.setTextColor(getResources().getColor(R.color.colorTextApp11Red));
                        CuriousnessInfo curiousnessInfo=(CuriousnessInfo)shortCommentDetail.extra;
                        questionText.setText(curiousnessInfo.title);
                    }else {
                        questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_gray_border));
                        questionText1.setTextColor(getResources().getColor(R.color.colorTextApp2));
                        questionText.setText("该问题已被删除");
                    }
                }
            }
        }else if(data instanceof RecommendFilmList){
            RecommendFilmList filmCardInfo = (RecommendFilmList)data;
            emptyHint = "该片单已被删除";
            filmCardItem.setTitle(filmCardInfo.title);
            filmCardItem.loadImage(filmCardInfo.coverUrl);
            filmCardItem.setFilmNumOrHide(filmCardInfo.filmNum);

            isDataEmpty = isIdZero(filmCardInfo.id);
        } else if (data instanceof CuriousnessInfo) {
            CuriousnessInfo curiousnessInfo = (CuriousnessInfo) data;
            if (isIdEmpty(curiousnessInfo.id)) {
                questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_gray_border));
                questionText1.setTextColor(getResources().getColor(R.color.colorTextApp2));
                questionText.setText("该问题已被删除");
            } else {
                questionText1.setBackground(getResources().getDrawable(R.drawable.rectange_red_border));
                questionText1.setTextColor(getResources().getColor(R.color.colorTextApp11Red));
                questionText.setText(curiousnessInfo.title);
            }
        }else if(data instanceof FilmInfo){
            FilmInfo filmInfo = (FilmInfo)data;
            emptyHint = "该视频已被删除";
            relatedFilmItem.setFilmName(filmInfo.name);
            relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);

            isDataEmpty = isIdZero(filmInfo.fid);
        }
        if(isDataEmpty){
            refreshUIByInfoType(-2);
            // Case -2 does not touch commentText, and an answer row made it visible through
            // applyShortCommentLayout, so it is hidden here as well.
            commentText.setVisibility(GONE);
        }
        // Must run after any refresh, because refreshUIByInfoType always makes replyText visible.
        replyText.setVisibility(GONE);
    }

    /**
     * Returns true for both null and "".
     */
    private boolean isIdEmpty(String id) {
        return TextUtils.isEmpty(id);
    }

    private boolean isIdZero(int id) {
        return id == 0;
    }

    /**
     * Each case sets all six content blocks, so the result does not depend on the previous state.
     * Cases 1, 3 and 5 also set the article image mask: 5 shows it and the others hide it. Cases 2
     * and 11 give the same layout. An unknown type falls to default and hides every block.
     */
    private void refreshUIByInfoType(int infoType) {
        UiLogger.debug(TAG,"refreshUIByInfoType()  infoType ="+infoType);
        // Runs on every call, including -2, so any caller that wants it hidden must hide it again
        // afterwards.
        replyText.setVisibility(View.VISIBLE);
        switch (infoType) {
            case 1:
                articleItem.setVisibility(VISIBLE);
                articleItem.getImageMask().setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                break;
            case 2:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(VISIBLE);
                curiousnessContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                break;
            case 3:
                articleItem.setVisibility(GONE);
                articleItem.getImageMask().setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(VISIBLE);

                break;
            case 4:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(VISIBLE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                break;
            case 5:
                articleItem.setVisibility(VISIBLE);
                articleItem.getImageMask().setVisibility(VISIBLE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                break;
            case 11:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(VISIBLE);
                curiousnessContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                break;
            case 15:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(VISIBLE);
                relatedFilmItem.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                break;
            case -2:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                emptyContainer.setVisibility(VISIBLE);
                // Reads emptyHint at the moment of the call, so a data setter must assign it
                // before switching to -2.
                emptyText.setText(emptyHint);
                break;
            default:
                articleItem.setVisibility(GONE);
                filmCardItem.setVisibility(GONE);
                shortCommentContainer.setVisibility(GONE);
                curiousnessContainer.setVisibility(GONE);
                emptyContainer.setVisibility(GONE);
                relatedFilmItem.setVisibility(GONE);
                break;
        }
    }
    public ShowTitleAndNumTextView getCommentTv(){
        return commentText;
    }

    public Model_U001 getFilmCardItem(){
        return filmCardItem;
    }
}
