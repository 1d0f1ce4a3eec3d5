/*
 * Renders one feed entry for a short review, showing its text beside a related-film card. getViews
 * finds the content and film views, and initEvent makes the content, the film card and its save
 * checkbox clickable. fillData reads a ShortCommentDetail from a ResourceItem, fills the header
 * and text, and uses getFilmInfo to fill or empty the film card. It then refreshes the comment
 * count and like state from stateManager under key 11, while updateFavorite sets the save checkbox
 * from key 3 and the film's fid.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W019;

public class ModelPaperDynamics extends Model_BaseDynamics {

    public static final int PAPER_DYNAMICS_TYPE = 1335;
    private Model_W019 contentView;
    private ModelRelatedFilmItem_U011 relatedFilmView;

    public ModelPaperDynamics(Context context) {
        super(context);
    }

    public ModelPaperDynamics(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPaperDynamics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Assigned after super.init returns, so code running inside super.init does not see this
        // value.
        dynamicType = PAPER_DYNAMICS_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W019) findViewById(R.id.mode_w019);
        relatedFilmView = (ModelRelatedFilmItem_U011) findViewById(R.id.mode_u011);

        contentView.setMaxLine(4);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_paperdynamics, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        setViewClickListener(relatedFilmView.getSaveCb());
        setViewClickListener(relatedFilmView);
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);

        // Returns early, leaving every child view unchanged, when headerView is missing or the
        // data is not a ResourceItem holding a ShortCommentDetail.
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

        // Only an empty userInfo is filled from the review, so one this view already holds is
        // kept.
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
        headerView.setUserActiveText("发表短评");
        contentView.setContent(info.content);

        // Only workList.get(0) is shown. Film fields and the favorite state are filled only when
        // its relatedRes is a FilmInfo; otherwise, or with a null or empty list, the empty state
        // shows.
        FilmInfo filmInfo = getFilmInfo(info);
        if (filmInfo != null) {
            relatedFilmView.loadImage(filmInfo.simpleImage.img_1_1);
            relatedFilmView.setFilmName(filmInfo.name);
            relatedFilmView.setFilmScore(filmInfo);
            updateFavorite(filmInfo);
            relatedFilmView.setEmptyState(false);
        } else {
            // In the empty state the save checkbox is not refreshed, since updateFavorite runs
            // only in the branch above.
            relatedFilmView.setEmptyState(true);
        }

        // The stored count for key 11 replaces the item's own commentCount; the key is the review
        // id as a string, so id 57 gives "57".
        int commentcnt = stateManager.getIndex(11, info.id + "");
        info.commentCount = commentcnt;
        footerView.setCommentCnt(info.commentCount);

        updateLike(info);
    }

    @Override
    protected void updateLike(BaseData data) {
        if(!(data instanceof ShortCommentDetail)) {
            return;
        }

        ShortCommentDetail info = (ShortCommentDetail) data;

        // 更新中部状态
        boolean bLike = stateManager.hasKey(11, info.id+"");
        footerView.getLikeCntCb().setChecked(bLike);
        footerView.getLikeCntCb().setEnabled(true);
        int nLike = stateManager.getInt(11, info.id+"");
        // Overwrites the count on the data object, so later reads of info.likeCount see the stored
        // value.
        info.likeCount = nLike;
        if (bLike && info.likeCount <= 0) {
            info.likeCount = 1;
        }
        footerView.setLikeCnt(info.likeCount);
    }

    @Override
    protected void updateFavorite(BaseData data) {
        if(!(data instanceof FilmInfo)) {
            return;
        }
        //更新收藏按钮
        FilmInfo info = (FilmInfo) data;
        // Keyed by the film's fid rather than the review id, so this flag follows the film across
        // entries.
        boolean bFavorite = stateManager.isSet(3, info.fid + "");
        relatedFilmView.getSaveCb().setChecked(bFavorite);
        relatedFilmView.getSaveCb().setEnabled(true);
    }

    /**
     * Also used by fillData: returns the FilmInfo of the first workList entry, or null when there
     * is none.
     */
    @Override
    protected FilmInfo getFilmInfo(BaseData data) {
        FilmInfo info = null;
        if(data instanceof ShortCommentDetail){
            ShortCommentDetail shortComment = (ShortCommentDetail) data;
            // A first entry whose resource is not a FilmInfo yields null, even when a later entry
            // holds one.
            if(shortComment.userWorks != null && shortComment.userWorks.size() > 0){
                UserWork resInfo = shortComment.userWorks.get(0);
                if(resInfo.resource != null && resInfo.resource instanceof FilmInfo){
                    info = (FilmInfo) resInfo.resource;
                }
            }
        }
        return info;
    }
}
