/*
 * A panel that shows the first topic related to a film: its cover, its name, the participants'
 * avatars and count, and a "show more" link when more than one topic came back. requestTopics
 * sends the query and keeps the returned request id. initEvent registers for events 1116 and 1117,
 * and EventNotify passes on only events whose busiId matches that id, so replies to other requests
 * are ignored. handleTopicEvent stores the result in topicList, which onClick later reads to open
 * the first topic. unInit removes both registrations.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H002;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U017;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W007;

import java.util.ArrayList;
import java.util.List;

public class ModelRelatedTopic extends BaseModel implements View.OnClickListener, EventListener {
    private LinearLayout rootLayout;
    private ModelSubTitle_W005 titleView;
    private Model_U017 coverView;
    private Model_H002 userNumView;
    private Model_W007 showMoreView;
    private final String activityName = "FILM_DETAILS_ACTIVITY";
    private List<TopicInfo> topicList;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Stays -1 until requestTopics runs. A later request replaces it, so replies to an earlier
     * request are dropped.
     */
    private int requestId = -1;

    /**
     * Read only by the show-more click and set only through setFilmId, separately from the id
     * given to requestTopics. Callers must supply both.
     */
    public String filmId = "";
    public ModelRelatedTopic(Context context) {
        super(context);
    }

    public ModelRelatedTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedTopic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = inflate(mContext, R.layout.yf_model_related_topic, this);
        rootLayout = (LinearLayout) findViewById(R.id.ymrt_root);
        titleView = (ModelSubTitle_W005) findViewById(R.id.ymrt_m_w005_relate_topic_title);
        coverView = (Model_U017) findViewById(R.id.ymrt_m_u017_topic_cover);
        userNumView = (Model_H002) findViewById(R.id.ymrt_m_h002_topic_user_num);
        showMoreView = (Model_W007) findViewById(R.id.ymrt_m_w007_topic_show_more);

        // The subtitle's own "more" text is hidden, because this panel uses showMoreView for that.
        titleView.moreTv.setVisibility(GONE);
        titleView.setTitle("相关话题");

        coverView.setOnClickListener(this);
        showMoreView.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initEvent() {
        // Both managers are looked up by name from the application. EVENT_MGR must resolve here,
        // since the registrations that follow would throw on null.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        eventManager.registerEvent(1116, this);
        eventManager.registerEvent(1117, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Both event ids are handled identically; only the busiId match decides.
        if (eventId == 1116) {
            if (eventParams.busiId == requestId) {
                handleTopicEvent(eventParams);
            }
        } else if (eventId == 1117) {
            if (eventParams.busiId == requestId) {
                handleTopicEvent(eventParams);
            }
        }
    }

    private void handleTopicEvent(EventParams eventParams) {
        // obj is taken as a list of TopicInfo. topicList keeps this value even when it is null or
        // empty, and onClick guards against that. For a null or empty list the whole panel is
        // hidden.
        topicList = (List<TopicInfo>) eventParams.obj;
        //检测返回结果是否是空
        if (topicList == null || topicList.isEmpty()) {
            rootLayout.setVisibility(GONE);
            return;
        }
        TopicInfo topicInfo = topicList.get(0);

        coverView.setCoverImg(topicInfo.cover);
        coverView.setTitle(topicInfo.name);
        rootLayout.setVisibility(VISIBLE);
        // The participant row is shown only when userCount is above 0; with userCount 0 it is
        // hidden.
        if (topicInfo != null && topicInfo.userCount > 0) {
            userNumView.setVisibility(VISIBLE);
            setUserAvatars(topicInfo);
        }
        else {
            userNumView.setVisibility(GONE);
        }
        // Only the first topic is displayed, so "show more" appears for two or more topics.
        if (topicList.size() > 1) {
            showMoreView.setVisibility(VISIBLE);
        } else {
            showMoreView.setVisibility(GONE);
        }

    }

    /**
     * Collects the avatar URL of each entry in users. The count shown comes from userCount rather
     * than users.size(), so the two can differ. The count is formatted into a string resource.
     */
    private void setUserAvatars(TopicInfo topicInfo) {
        List<String> userAvatars = new ArrayList<>();
        for (int index = 0; index < topicInfo.users.size(); index++) {
            userAvatars.add(topicInfo.users.get(index).avatarUrl);
        }
        userNumView.avatar.setImage(userAvatars);
        userNumView.setUserName(String.format(mContext.getString(R.string.yf_film_details_relate_topic_user_num), topicInfo.userCount));
    }

    /**
     * Delegates to unInit, which runs BaseModel's teardown before unregistering both events.
     */
    public void destroy(){
        unInit();
    }

    @Override
    protected void unInit() {
        super.unInit();
        eventManager.unregisterEvent(1116, this);
        eventManager.unregisterEvent(1117, this);
    }

    public void requestTopics(String filmId) {
        // The id returned by the query is kept so EventNotify can match the reply to it.
        requestId = BusiRequests.queryResByPreTime(3, filmId, -1L, 2, true);
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    @Override
    public void onClick(View v) {
        // The cover opens the detail page of the first topic and does nothing while no topics are
        // loaded. Show-more opens the topic list with filmId and fixed type values. Both go
        // through Router.startIntercepted with action-string intents.
        switch(v.getId()) {
            case R.id.ymrt_m_u017_topic_cover:
                if (topicList == null || topicList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicDetailActivity");
                intent.putExtra("topic_id", topicList.get(0).topicId);
                Router.getInstance().startIntercepted(getContext(), intent);
                break;
            case R.id.ymrt_m_w007_topic_show_more:
                Intent topicListIntent = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicListActivity");
                topicListIntent.putExtra("GET_TOPIC_LIST_TYPE", 6404);
                topicListIntent.putExtra("res_id", filmId);
                topicListIntent.putExtra("ref_type", 3);
                Router.getInstance().startIntercepted(getContext(), topicListIntent);
                break;
        }
    }
}
