/*
 * Shows a titled, horizontally scrolling row of recommended topics. bindViews runs from initView
 * after inflation. It looks up two plugins from the application, gives the RecyclerView a
 * horizontal LinearLayoutManager and attaches a RecomTopicListAdapter with a footer view enabled.
 * Callers then push data with setTopicList and route clicks with setOnItemClickListener. Both go
 * straight to that adapter, so initView must have run first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.View.RecomTopicListFooterView;
import com.welnolio.unitevideo.UI.Activities.Topic.RecomTopicListAdapter;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModelTopicList extends BaseModel{
    private static final String TAG = "ModelTopicList";

    public ModelSubTitle_W005 subTitle;
    private RecyclerView recyclerView;
    private EventApi eventManager;
    private EngineApi engineManager;

    private RecomTopicListAdapter adapter;
    private List<TopicInfo> topicList;

    public ModelTopicList(Context context) {
        super(context);
    }

    public ModelTopicList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelTopicList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        topicList = new ArrayList<>();
    }

    private void bindViews(){
        // Plugins are fetched by string key and cast, so the objects registered under these keys
        // must implement EventApi and EngineApi or the cast throws.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        subTitle = (ModelSubTitle_W005) findViewById(R.id.ylirt_sub_title);
        recyclerView = (RecyclerView) findViewById(R.id.ylirt_recycler_view);
        // With reverseLayout false, topics run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        adapter = new RecomTopicListAdapter(getContext());
        RecomTopicListFooterView footerView = new RecomTopicListFooterView(getContext());
        // The footer gets WRAP_CONTENT and MATCH_PARENT as its size, and setFooterEnabled turns it
        // on for this adapter.
        adapter.setFooterViewSize(footerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.setFooterEnabled(true);
        recyclerView.setAdapter(adapter);

        subTitle.setTitle("\u8bdd\u9898");
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_list_item_recomment_topic, this);
        bindViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void fillTopicData(BaseData data){

    }

    /**
     * A null list is ignored and the old topics stay on screen; an empty list is passed on to the
     * adapter. notifyDataSetChanged rebinds every row because the whole data set is replaced.
     */
    public void setTopicList(List<TopicInfo> list){
        if(list == null){
            return;
        }
        adapter.setData2(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

}
