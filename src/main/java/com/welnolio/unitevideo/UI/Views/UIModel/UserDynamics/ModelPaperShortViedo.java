/*
 * Renders a feed entry in which a user published a short video. fillData unwraps a PublishBundle
 * from the ResourceItem and shows its author and time in the header. It shows the title as text
 * and a cover plus a formatted time label in the video frame. The footer's like and comment counts
 * come from the shared store under category 5, keyed by the bundle id. The base class's events
 * also reach updateLike; favorites are not handled, because getFilmInfo and updateFavorite keep
 * the base class's empty versions.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F006;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W003;

/**
 * 功能描述：电影短视频卡片
 */

public class ModelPaperShortViedo extends Model_BaseDynamics {
    public static final int SHORT_VIDEO_TYPE = 1336;
    private Model_W003  contentView;    // W003
    private Model_F006  videoView;      // F006

    public ModelPaperShortViedo(Context context) {
        super(context);
    }

    public ModelPaperShortViedo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPaperShortViedo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = SHORT_VIDEO_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W003)findViewById(R.id.mode_w003);
        videoView = (Model_F006)findViewById(R.id.mode_f006);
        // Text in this card is drawn in regular weight rather than bold.
        contentView.setTextBold(false);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_papershortvideo, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        // The text block and the video frame both report through onClick with type 1336; the
        // adapter callback tells them apart by the View.
        setViewClickListener(videoView);
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }
        ResourceItem  datas = (ResourceItem)data;
        if (!(datas.getData() instanceof PublishBundle)) {
            return;
        }

        PublishBundle info = (PublishBundle)datas.getData();
        if (info != null) {
            // Short video bundles carry their user in author; it is used only when no userInfo is
            // set yet.
            if (userInfo == null && info.author != null) {
                userInfo = info.author;
            }

            if (userInfo != null) {
                headerView.setUserName(userInfo.nickName);
                headerView.setAvatar(userInfo.avatarUrl);
                headerView.setAvatarLevel(userInfo.level);
            }

            headerView.setActiveTime(DataTranslateUtil.formatRelativeTime(datas.getActiveTime()));
            headerView.setUserActiveText("发表短视频");

            // 短视频内容
            contentView.setContent(info.title);
            videoView.setCoverImage(info.coverUrl);
            videoView.setVideoDuration(ElapsedTimeFormat.formatElapsedTime(info.createTime));

            // 支持
            updateLike(info);
            // 评论数
            int commentcnt = stateManager.getIndex(5, info.id + "");
            info.commentCount = commentcnt;
            footerView.setCommentCnt(info.commentCount);
        }
    }

    @Override
    protected void updateLike(BaseData data) {
        if (data instanceof PublishBundle) {
            PublishBundle  info = (PublishBundle)data;
            // Key presence sets the checkbox state; the stored integer, read separately below,
            // sets the count.
            boolean bLike = stateManager.hasKey(5, info.id + "");
            footerView.getLikeCntCb().setChecked(bLike);
            footerView.getLikeCntCb().setEnabled(true);

            int nLike = stateManager.getInt(5, info.id + "");
            info.likeCount = nLike;
            // A liked bundle whose stored count is 0 or less is shown as 1 like instead.
            if (bLike && info.likeCount <= 0) {
                info.likeCount = 1;
            }
            footerView.setLikeCnt(info.likeCount);
        }
    }
}
