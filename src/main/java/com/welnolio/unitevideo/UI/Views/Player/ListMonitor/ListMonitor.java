/*
 * Adapts the list auto-play monitor to AbsListView scroll callbacks by running the base class's
 * idle handling whenever scrolling stops.
 */
package com.welnolio.unitevideo.UI.Views.Player.ListMonitor;

import android.content.Context;
import android.widget.AbsListView;

import com.dravilix.base.utils.Log;

public class ListMonitor extends ListPlayScrollMonitor implements AbsListView.OnScrollListener {

    private static final String TAG = "ListViewPlayScrollMonitor";

    public ListMonitor(Context context){
        super(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged scrollState: " + scrollState);
        // Only the idle state triggers checks, so flings and touch scrolling cost nothing;
        // onScroll is left empty because positions are read again from the views once idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            //listview停止滚动时先检查之前播放是否结束，再判断自动播放
            handleListScrollIdled(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
