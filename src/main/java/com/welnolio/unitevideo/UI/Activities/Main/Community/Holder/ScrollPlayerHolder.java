/*
 * Keeps a scrolling player view in step with message lists delivered by the event plugin.
 * Construction finds the view, looks up the event and engine plugins, then registers the holder
 * for events 2611 and 2612; unregisterEvents undoes that registration and is left to the caller. A
 * 2611 event whose busiId matches currentBusiId replaces the list and pushes it to the view. A
 * matching 2612 only logs an error, and any other event is ignored.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.ScrollPlayerView1;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ScrollPlayerHolder extends RecyclerView.ViewHolder implements EventListener {
    private static final String TAG = "ScrollPlayerHolder";
    private ScrollPlayerView1 scrollPlayerView;
    private EventApi eventManager;
    private EngineApi engineManager;
    private List<MessageItem> dataList = new ArrayList<>();
    private int currentBusiId = -1;

    public ScrollPlayerHolder(View itemView) {
        super(itemView);
        initViews(itemView);
        // Must run before registerEvents, which needs eventManager to be set.
        initManagers();
        registerEvents();
    }

    private void initViews(View itemView) {
        scrollPlayerView = (ScrollPlayerView1) itemView.findViewById(R.id.ymspv_scroll_player_view);
    }

    private void initManagers() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Hook run once both plugins have been looked up; its body here is empty.
        onManagersReady();
    }

    private void registerEvents() {
        eventManager.registerEvent(2611, this);
        eventManager.registerEvent(2612, this);
    }

    public void unregisterEvents() {
        eventManager.unregisterEvent(2611, this);
        eventManager.unregisterEvent(2612, this);
    }

    @Override
    public void EventNotify(int msgId, EventParams eParams) {
        if (msgId == 2611
                && eParams.busiId == currentBusiId) {
            // Unchecked cast: the event's obj is taken to be a List<MessageItem>, and the whole
            // list is replaced, not merged.
            dataList = (List<MessageItem>) eParams.obj;
            scrollPlayerView.setItems(dataList);
            Log.i(TAG, "获取快讯列表成功" + "  item count:" + dataList.size());
        } else if (msgId == 2612
                && eParams.busiId == currentBusiId) {
            Log.e(TAG, "获取快讯列表失败");
        }
    }

    public void onManagersReady() {

    }

    public void logDebug(int debugStr) {

    }
}
