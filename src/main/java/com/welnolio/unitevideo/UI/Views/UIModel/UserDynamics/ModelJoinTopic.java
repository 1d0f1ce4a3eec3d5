/*
 * Renders one feed entry for a post made in a topic, showing the post text and a topic card.
 * getViews finds the content and topic views, and initEvent makes both of them clickable. fillData
 * reads a ShortCommentDetail from a ResourceItem and fills the header, content and topic card
 * first. It then reads the comment count and like state from stateManager under key 11 and writes
 * them back into the detail before they are shown.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F005;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W019;

public class ModelJoinTopic extends Model_BaseDynamics {

    public static final int JOIN_TOPIC_TYPE = 1332;
    private Model_W019 contentView;
    private Model_F005 topicView;

    public ModelJoinTopic(Context context) {
        super(context);
    }

    public ModelJoinTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelJoinTopic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = JOIN_TOPIC_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        contentView = (Model_W019) findViewById(R.id.mode_w019);
        topicView = (Model_F005) findViewById(R.id.mode_f005);

        contentView.setMaxLine(4);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_jointopic, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(contentView);
        setViewClickListener(topicView);

    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);

        // Returns early when headerView is missing or the data is not a ResourceItem holding a
        // ShortCommentDetail.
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

        // Only an empty userInfo is filled from the post, so one this view already holds is kept.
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
        headerView.setUserActiveText("参与话题");
        contentView.setContent(info.content);

        // Without a TopicInfo in extra, the topic card only switches to its empty state; its
        // image, count and title keep their previous values.
        if(info.extra != null && info.extra instanceof TopicInfo){
            TopicInfo topicInfo = (TopicInfo) info.extra;
            topicView.setTopicImage(topicInfo.cover);
            // For a userCount of 25 the label reads "25人参与".
            topicView.setTopicCnt(topicInfo.userCount + "人参与");
            topicView.setTopicTitle(topicInfo.name);
            topicView.setEmptyVisible(false);
        } else {
            topicView.setEmptyVisible(true);
        }

        // Replaces the item's commentCount with the value stored for the post id as a string.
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
        // Uses the same key 11 and id string as the comment count; the stored like count
        // overwrites info.likeCount, so the data object carries that count afterwards.
        boolean bLike = stateManager.hasKey(11, info.id + "");
        int nLike = stateManager.getInt(11, info.id + "");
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
