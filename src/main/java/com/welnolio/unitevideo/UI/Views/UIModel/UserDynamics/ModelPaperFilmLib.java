/*
 * Renders one feed entry in which a user published a film list. fillData unwraps a ResourceItem
 * that holds a RecommendFilmList. It fills the inherited header with the author and relative time,
 * fills the embedded card with the list's title, description, cover and film count, and fills the
 * footer from the shared state store. Like and comment counts both come from the store under
 * category 4, keyed by the list id. The base class's event handling calls the same updateLike
 * again, so like changes made elsewhere refresh this card.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.GroupModel.Common.ModelFilmCardForHomeAndUser;

/**
 * 功能描述：电影片单模块view
 */

public class ModelPaperFilmLib extends Model_BaseDynamics {
    public static final int FILM_LIB_TYPE = 1333;
    /**
     * Found in getViews, which also hides its user area so the author appears only in the header;
     * its container is the card's click target.
     */
    private ModelFilmCardForHomeAndUser   homeUserCard;    // 用于用户片单，首页片单

    public ModelPaperFilmLib(Context context) {
        super(context);
    }

    public ModelPaperFilmLib(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPaperFilmLib(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = FILM_LIB_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        // Must run after the layout is inflated in initView, otherwise findViewById returns null
        // and the next line throws.
        homeUserCard = (ModelFilmCardForHomeAndUser)findViewById(R.id.mode_homeanuser);
        homeUserCard.setUserViewVisible(false);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_paperfilmlib, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Clicks on the card body go to the base class's onClick, which reports this item with
        // type 1333.
        setViewClickListener(homeUserCard.getmContainer());
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }
        ResourceItem  datas = (ResourceItem)data;
        if (!(datas.getData() instanceof RecommendFilmList)) {
            return;
        }

        RecommendFilmList info = (RecommendFilmList)datas.getData();
        if (info != null) {
            // userInfo is filled only when it is still empty, so a user set earlier through
            // setUserInfo, or kept from a previous fillData, wins over the list's own author.
            if (userInfo == null && info.userInfo != null) {
                userInfo = info.userInfo;
            }

            if (userInfo != null) {
                headerView.setUserName(userInfo.nickName);
                headerView.setAvatar(userInfo.avatarUrl);
                headerView.setAvatarLevel(userInfo.level);
            }

            headerView.setActiveTime(DataTranslateUtil.formatRelativeTime(datas.getActiveTime()));
            headerView.setUserActiveText("发表片单");

            // 电影片单信息
            homeUserCard.setTitle(info.title);
            homeUserCard.setContent(info.description);
            homeUserCard.loadImage(info.coverUrl);
            homeUserCard.setFilmNum(info.filmNum);
            // 支持
            updateLike(info);

            // 评论数
            int commentcnt = stateManager.getIndex(4, info.id + "");
            info.commentCount = commentcnt;
            footerView.setCommentCnt(info.commentCount);
        }
    }

    @Override
    protected void updateLike(BaseData data) {
        if (data instanceof RecommendFilmList) {
            RecommendFilmList info = (RecommendFilmList)data;
            // Whether the key exists decides the checked state; the stored integer separately
            // gives the count.
            boolean bLike = stateManager.hasKey(4, info.id + "");
            footerView.getLikeCntCb().setChecked(bLike);
            footerView.getLikeCntCb().setEnabled(true);
            int nLike = stateManager.getInt(4, info.id + "");
            info.likeCount = nLike;
            // Keeps the count in line with a checked box: if the key exists but the stored count
            // is 0, the footer shows 1, while a stored 7 is shown as 7.
            if (bLike && info.likeCount <= 0) {
                info.likeCount = 1;
            }
            footerView.setLikeCnt(info.likeCount);
        }
    }
}
