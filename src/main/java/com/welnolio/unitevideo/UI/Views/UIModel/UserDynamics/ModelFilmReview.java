/*
 * Renders one feed entry for a film comment, pairing the comment text with a related-film card.
 * getViews finds the content and film views and gives the footer comment count a simple "回复"
 * style. initEvent makes the content, the film card, its save checkbox and the footer comment
 * count clickable. fillData reads a CommentInfo from a ResourceItem, fills the header and film
 * card, and ends with updateLike, which uses stateManager key 2; updateFavorite sets the save
 * checkbox from key 3.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W019;

public class ModelFilmReview extends Model_BaseDynamics {

    public static final int FILM_REVIEW_TYPE = 1331;
    private Model_W019 contentView;
    private ModelRelatedFilmItem_U011 relatedFilmView;

    public ModelFilmReview(Context context) {
        super(context);
    }

    public ModelFilmReview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmReview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = FILM_REVIEW_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W019) findViewById(R.id.mode_w019);
        relatedFilmView = (ModelRelatedFilmItem_U011) findViewById(R.id.mode_u011);

        contentView.setMaxLine(2);
        // footerView is used here, so it must already be set once super.getViews returns.
        footerView.setCommentCntSimpleStyle("回复");
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_filmreview, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        setViewClickListener(relatedFilmView.getSaveCb());
        setViewClickListener(relatedFilmView);
        setViewClickListener(footerView.getCommentCnt());
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);

        // For non-ResourceItem data, other base-data types or a null headerView, fillData returns
        // early without touching any child view.
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }
        ResourceItem datas = (ResourceItem) data;
        if (!(datas.getBaseData() instanceof CommentInfo)) {
            return;
        }
        CommentInfo info = (CommentInfo) datas.getBaseData();
        if(info == null){
            return;
        }

        // 更新头部状态
        if (userInfo != null) {
            headerView.setUserName(userInfo.nickName);
            headerView.setAvatar(userInfo.avatarUrl);
            headerView.setAvatarLevel(userInfo.level);
        }
        headerView.setActiveTime(DataTranslateUtil.formatRelativeTime(datas.getCreateTime()));
        headerView.setUserActiveText("评论影片");
        contentView.setContent(info.content);

        // A resource that is not a FilmInfo switches the card to its empty state, and the save
        // checkbox is then left as it was.
        if(info.resource != null && info.resource instanceof FilmInfo){
            FilmInfo fInfo = (FilmInfo) info.resource;
            relatedFilmView.loadImage(fInfo.simpleImage.img_1_1);
            relatedFilmView.setFilmName(fInfo.name);
            relatedFilmView.setFilmScore(fInfo);
            updateFavorite(fInfo);
            relatedFilmView.setEmptyState(false);
        } else {
            relatedFilmView.setEmptyState(true);
        }

        updateLike(info);
    }

    @Override
    public void updateLike(BaseData data) {
        if(!(data instanceof CommentInfo)) {
            return;
        }

        CommentInfo info = (CommentInfo) data;
        // Looks up key 2 with the comment id as a string, so id 8 gives "8"; the stored count then
        // overwrites info.likeCount on the data object.
        boolean bLike = stateManager.hasKey(2, info.id + "");
        int nLike = stateManager.getInt(2, info.id + "");
        info.likeCount = nLike;
        if (bLike && info.likeCount <= 0) {
            //如果记录中点了喜欢，但是资源中喜欢次数还是0，则认为至少有一次喜欢
            info.likeCount = 1;
        }

        // 更新中部状态
        footerView.getLikeCntCb().setChecked(bLike);
        footerView.getLikeCntCb().setEnabled(true);
        footerView.setLikeCnt(info.likeCount);
    }

    @Override
    protected void updateFavorite(BaseData data) {
        if(!(data instanceof FilmInfo)) {
            return;
        }
        //更新收藏按钮
        FilmInfo info = (FilmInfo) data;
        // Keyed by the film's fid rather than the comment id, so cards that share a stateManager
        // and show the same film read the same flag.
        boolean bFavorite = stateManager.isSet(3, info.fid + "");
        relatedFilmView.getSaveCb().setChecked(bFavorite);
        relatedFilmView.getSaveCb().setEnabled(true);
    }

    @Override
    protected FilmInfo getFilmInfo(BaseData data) {
        // Uses the same check as fillData: the film is the comment's resource when that is a
        // FilmInfo, and null otherwise.
        FilmInfo info = null;
        if(data instanceof CommentInfo){
            CommentInfo comment = (CommentInfo) data;
            if(comment.resource != null && comment.resource instanceof FilmInfo){
                info = (FilmInfo) comment.resource;
            }
        }
        return info;
    }
}
