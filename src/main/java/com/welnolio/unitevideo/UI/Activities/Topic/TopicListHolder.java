/*
 * Shows a sideways row of recommended topics inside one list item. The constructor looks up the
 * event and engine plugins, wires the sub-title and the inner RecyclerView, starts a topic-list
 * request and registers for its two result events. Each request takes a fresh busiId, and
 * EventNotify only accepts events carrying that id: on success it hands the delivered list to the
 * adapter, and on failure it logs. The holder stays registered until its owner calls
 * unregisterEvents.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListHolder extends RecyclerView.ViewHolder implements EventListener {
    private static final String TAG = "TopicListHolder";

    private ModelSubTitle_W005 subTitle;
    private RecyclerView recyclerView;

    private RecomTopicListAdapter adapter;
    private List<TopicInfo> topicList = new ArrayList<>();

    /**
     * Id of the latest topic request; it is -1 until the first request and is replaced by each
     * call to requestTopicList.
     */
    private int busiId = -1;

    // 公用模块
    private EventApi eventManager;
    private EngineApi engineManager;

    public TopicListHolder(View itemView) {
        super(itemView);
        initViews();
        registerEvents();
    }

    private void initViews() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        subTitle = (ModelSubTitle_W005) itemView.findViewById(R.id.ylirt_sub_title);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.ylirt_recycler_view);
        // A horizontal, non-reversed layout lets the topics scroll sideways within the single list
        // item.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecomTopicListAdapter(itemView.getContext());
        recyclerView.setAdapter(adapter);

        subTitle.setTitle("\u8bdd\u9898");
        requestTopicList();
    }

    // 1109: 推荐话题列表获取成功, 1108: 获取失败
    private void registerEvents() {
        // Registered once per holder, so a recycled or discarded holder keeps getting these events
        // until unregisterEvents removes both.
        eventManager.registerEvent(1109, this);
        eventManager.registerEvent(1108, this);
    }

    public void unregisterEvents() {
        eventManager.unregisterEvent(1109, this);
        eventManager.unregisterEvent(1108, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // The busiId check drops replies meant for other requests, including this holder's own
        // earlier requests.
        if (eventId == 1109 && eventParams.busiId == busiId) {
            // The payload is cast unchecked and replaces the list reference rather than being
            // merged into it.
            topicList = (List<TopicInfo>) eventParams.obj;
            adapter.setData2(topicList);
            adapter.notifyDataSetChanged();
            Log.i(TAG, "\u83b7\u53d6\u63a8\u8350\u8bdd\u9898\u5217\u8868\u6210\u529f  item count:" + topicList.size());
        } else if (eventId == 1108 && eventParams.busiId == busiId) {
            Log.e(TAG, "\u83b7\u53d6\u63a8\u8350\u8bdd\u9898\u5217\u8868\u5931\u8d25");
        }
    }

    public void requestTopicList() {
        try {
            // busiId is replaced before the packet is built, so even if building throws, replies
            // to the previous request no longer match.
            busiId = engineManager.nextBusiId();
            // 732: 推荐话题列表业务
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 732);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
