/*
 * Renders one feed entry for a published article, with a title, an optional summary and a cover
 * image in a 16:9 box. initView inflates the layout, calls getViews to find the article block and
 * its text and image views, and then sizes the cover. initEvent makes only the article block
 * clickable. fillData reads an ArticleInfo from a ResourceItem, fills the header and article
 * fields, and loads the cover through ImageHelper. It then refreshes the like state and the
 * comment count from stateManager under key 1.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.ScreenUtils;

public class ModelPaperAirtcle extends Model_BaseDynamics {

    public static final int PAPER_ARTICLE_TYPE = 1337;
    public View articleView;
    public ImageView coverImage;
    private TextView titleView;
    private TextView summaryView;

    public ModelPaperAirtcle(Context context) {
        super(context);
    }

    public ModelPaperAirtcle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelPaperAirtcle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        dynamicType = PAPER_ARTICLE_TYPE;
    }

    @Override
    protected void getViews() {
        super.getViews();
        articleView = findViewById(R.id.mode_u006);
        coverImage = (ImageView) findViewById(R.id.yma_article_img);
        titleView = (TextView) findViewById(R.id.yma_article_title);
        summaryView = (TextView) findViewById(R.id.yma_article_text);
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_paperairticle, this);
        getViews();

        // 文章主图孔宽高比 : 16:9 (去除左右padding)
        int dip_32 = ScreenUtils.dipToPx(mContext, 32.0F);
        // The cover width is the screen width less 32dp of side padding; for example, a 1080px
        // screen at density 3 gives 1080 - 96 = 984px.
        int nW = ScreenUtils.getScreenWidth(mContext) - dip_32;
        // The cast needs coverImage to sit in a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();

        // Only the height is set, and integer division truncates: 984 * 9 / 16 = 8856 / 16 gives
        // 553.
        params.height = nW * 9 / 16;
        coverImage.setLayoutParams(params);
        return this;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setViewClickListener(articleView);
    }

    @Override
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);

        // For a missing headerView or data that is not a ResourceItem holding an ArticleInfo,
        // fillData returns early and leaves every child view unchanged.
        if (headerView == null || data == null || !(data instanceof ResourceItem)) {
            return;
        }
        ResourceItem datas = (ResourceItem) data;
        if (!(datas.getBaseData() instanceof ArticleInfo)) {
            return;
        }
        ArticleInfo info = (ArticleInfo) datas.getBaseData();
        if(info == null){
            return;
        }

        // Only an empty userInfo is filled from the article, so one this view already holds is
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
        headerView.setUserActiveText("发表文章");

        // 显示标题
        titleView.setText(info.title);

        // 显示摘要
        if (TextUtils.isEmpty(info.summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(info.summary);
        }

        ImageHelper.loadImage(mContext, info.cover, coverImage);

        updateLike(info);

        // Here the comment count is read after updateLike, using key 1 and the article id as a
        // string, and it replaces the item's own commentCount.
        int commentcnt = stateManager.getIndex(1, info.id + "");
        info.commentCount = commentcnt;
        footerView.setCommentCnt(info.commentCount);
    }

    @Override
    protected void updateLike(BaseData data) {
        if(!(data instanceof ArticleInfo)) {
            return;
        }

        ArticleInfo info = (ArticleInfo) data;

        // 更新中部状态
        boolean bLike = stateManager.hasKey(1, info.id+"");
        footerView.getLikeCntCb().setChecked(bLike);
        footerView.getLikeCntCb().setEnabled(true);
        // The stored count overwrites info.likeCount; a recorded like with a count of 0 or less is
        // shown as 1.
        int nLike = stateManager.getInt(1, info.id+"");
        info.likeCount = nLike;
        if (bLike && info.likeCount <= 0) {
            info.likeCount = 1;
        }
        footerView.setLikeCnt(info.likeCount);
    }
}
