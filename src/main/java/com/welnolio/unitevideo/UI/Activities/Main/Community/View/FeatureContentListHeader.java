/*
 * Inflates a header layout that stacks a banner, a scrolling news player, a topic list, a top-3
 * featured block, an activity block, a featured column, a Q&A block and a bottom subtitle. It
 * exposes each part through getters so the caller can fill them. Fixed styling is applied once
 * during construction. News data goes through setNewsPlayData, which narrows the list to the items
 * of the latest day before handing it to the player.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.View;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Banner.Banner;
import com.welnolio.unitevideo.UI.Views.Banner.loader.ImageLoader;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelActive;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFeaturedColumn;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelQuestionAndAnswerInCommunity;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelTopicList;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.welnolio.unitevideo.UI.Views.Widget.ScrollPlayerView1;
import com.welnolio.unitevideo.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class FeatureContentListHeader extends LinearLayout {

    private Banner banner;
    /**
     * Public so callers can reach the container directly, unlike the other parts, which are
     * exposed only through getters.
     */
    public LinearLayout newsPlayerContainer;
    private ScrollPlayerView1 newsPlayer;
    private ModelTopicList topicList;
    private FeaturedTop3Model featuredTop3Model;
    private ModelActive activeModel;
    private ModelFeaturedColumn featuredColumnModel;
    private ModelQuestionAndAnswerInCommunity questionAndAnswerModel;
    private ModelSubTitle_W005 subTitle;

    private Context context;


    public FeatureContentListHeader(Context context) {
        super(context);
        initView(context);
    }

    public FeatureContentListHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeatureContentListHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here. The layout must be inflated into this view before any
     * findViewById, otherwise each lookup returns null and the casts and setter calls below fail.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.yf_header_view_feature_content_list_header, this);
        banner = ((Banner) findViewById(R.id.yhvfclh_banner));
        newsPlayerContainer = ((LinearLayout) findViewById(R.id.yhvfclh_news_player_container));
        newsPlayer = ((ScrollPlayerView1) findViewById(R.id.yhvfclh_scroll_player_view));
        topicList = ((ModelTopicList) findViewById(R.id.yhvfclh_topic_list));
        featuredTop3Model = ((FeaturedTop3Model) findViewById(R.id.yhvfclh_featured_top3_model));
        activeModel = ((ModelActive) findViewById(R.id.yhvfclh_active_model));
        featuredColumnModel = ((ModelFeaturedColumn) findViewById(R.id.yhvfclh_column_item_model));
        questionAndAnswerModel = (ModelQuestionAndAnswerInCommunity)
                findViewById(R.id.yhvfclh_question_and_answer_model);
        subTitle = ((ModelSubTitle_W005) findViewById(R.id.yhvfclh_bottom_title));
        // The bottom subtitle acts as a plain label here, because its more link is hidden on the
        // next line.
        subTitle.setTitle("更多推荐");
        subTitle.moreTv.setVisibility(View.GONE);
        // The embedded Q&A block is restyled for this header: it gets a fixed background colour
        // here and its show-all link is hidden below.
        questionAndAnswerModel.rootLayout.setBackgroundColor(Color.parseColor("#f1f1f4"));
        banner.setBannerStyle(Banner.DOUBAN_INDICATOR_TITLE_INSIDE);
        // Banner images are loaded by the inner loader class below, which expects each path to be
        // a String.
        banner.setImageLoader(new GlideImageLoader());
        questionAndAnswerModel.showAllTv.setVisibility(View.GONE);

    }

    public Banner getBanner() {
        return banner;
    }

    public ScrollPlayerView1 getNewsPlayer() {
        return newsPlayer;
    }

    public ModelTopicList getModelTopicList() {
        return topicList;
    }

    public FeaturedTop3Model getFeaturedTop3Model() {
        return featuredTop3Model;
    }

    public ModelActive getModelActive() {
        return activeModel;
    }

    public ModelFeaturedColumn getModelFeaturedColumn() {
        return featuredColumnModel;
    }

    public ModelQuestionAndAnswerInCommunity getModelQuestionAndAnswer() {
        return questionAndAnswerModel;
    }

    /**
     * A null list leaves the player's current items untouched. An empty list yields an empty
     * filtered list, which is still passed to the player.
     */
    public void setNewsPlayData(List<MessageItem> newsFlashInfoList) {
        if (newsFlashInfoList != null) {
            List<MessageItem> lastestData = filterLatest(newsFlashInfoList);
            newsPlayer.setItems(lastestData);
        }
    }

    /**
     * 过滤出来较新的数据
     */
    private List<MessageItem> filterLatest(List<MessageItem> newsFlashInfoList) {
        // Single pass: createTime is divided by 86400 and truncated to a whole day index. A higher
        // index clears what was collected, and an equal one is appended. Example: times 90000,
        // 200000 and 180000 give days 1, 2 and 2, so the first item is dropped and the last two
        // are returned in input order.
        List<MessageItem> lastestData = new ArrayList<>();
        // Starting at 0 means items whose day index is 0 are kept as long as no later day has been
        // seen.
        int maxDay = 0;
        for (int i = 0; i < newsFlashInfoList.size(); i++) {
            MessageItem newsFlashInfo = newsFlashInfoList.get(i);
            int day = (int) (newsFlashInfo.getCreateTime() / 60f / 60f / 24f);
            if (day > maxDay) {
                maxDay = day;
                lastestData.clear();
            }
            if (day == maxDay) {
                lastestData.add(newsFlashInfo);
            }
        }
        return lastestData;

    }

    /**
     * Adapts the banner's loader hook to ImageHelper. A path that is not a String throws
     * ClassCastException at the cast.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String abpath = (String) path;
            ImageHelper.displayImage(context, abpath, imageView);
        }
    }

}
