/*
 * Watches a list for the end of scrolling and turns it into listener events; it never starts or
 * stops playback itself. On idle it first checks whether the tracked playing wrapper has lost at
 * least half its height past the list's top or bottom edge, reporting onPlayScrollOut, then, if
 * auto-play checking is on, posts a delayed message on the main looper. When that message runs,
 * the child nearest the list's vertical center is searched for a tagged BaseVideoViewWrapper,
 * which is passed to onAutoStartPlay. Callers must keep playingWrapper current through
 * setPlayingWrapper, because the scroll-out test reads it. release drops pending messages and both
 * references.
 */
package com.welnolio.unitevideo.UI.Views.Player.ListMonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.widget.BaseVideoViewWrapper;
import com.dravilix.base.utils.Log;

/**
 * 目的：监视ListView滚动状态，当停止滚动时判断是否要自动播放，或者终止播放<br>
 * 自动滚动的判断逻辑是当滚动停止是滚动轴正处于列表中间时，开始播放<br>
 */
public class ListPlayScrollMonitor implements ScrollMonitor {
    private static final String TAG = "ListPlayScrollMonitor";

    private static final int MSG_AUTO_PLAY = 0x1;
    /**
     * Auto-play is evaluated 100 ms after the idle event rather than inside it.
     */
    private static final int AUTO_PLAY_DELAY = 100;

    private Context context;
    private BaseVideoViewWrapper playingWrapper; //记录当前播放的VideoViewWrapper
    private ScrollMonitorListener listener;
    /**
     * Bound to the main looper so the delayed auto-play check reads view positions on the UI
     * thread.
     */
    private Handler handler;

    public ListPlayScrollMonitor(Context context) {
        this.context = context;
        this.handler = new ListMessageHandler(Looper.getMainLooper());
    }

    public void setCheckAutoPlay(boolean checkListAutoPlay) {
        // Turning the check off also cancels any queued auto-play, so a message posted before the
        // change cannot fire afterwards; turning it on schedules nothing until the next idle
        // event.
        checkAutoPlay = checkListAutoPlay;
        if(!checkListAutoPlay && handler != null){
            //不需要检查自动播放的时候移除之前可能有存在的消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isCheckAutoPlay() {
        return checkAutoPlay;
    }

    public void setListener(ScrollMonitorListener listener) {
        this.listener = listener;
    }

    public BaseVideoViewWrapper getPlayingWrapper() {
        return playingWrapper;
    }

    public void setPlayingWrapper(BaseVideoViewWrapper wrapper) {
        Log.d(TAG, "setPlayingWrapper wrapper: " + wrapper + " this： "+this);
        playingWrapper = wrapper;
    }

    /**
     * After release, a late idle event can still post a message, but checkListItemScroll then does
     * nothing because the listener is null.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
        playingWrapper = null;
    }


    /**
     * 停止滚动后检查VideoView的滚动状态，判断是否要自动停止播放<br>
     * <1>先检查列表中是否有播放的AIVideoView，若有判断它是否已经滚出了<br>
     * <2>再检查是否需要自动播放，需要则发送自动播放的消息<br>
     */
    protected void handleListScrollIdled(ViewGroup listView) {
        Log.d(TAG, "handleListScrollIdled  mCurrPlayView: " + playingWrapper + " this： " + this);
        // The scroll-out check and the auto-play scheduling are independent here: both can happen
        // in the same idle pass.
        if (playingWrapper != null) {
            autoStopPlay(listView);
        }

        if (isCheckAutoPlay()) {
            sendAutoStartPlayMsg(listView);
        }
    }

    private void sendAutoStartPlayMsg(ViewGroup listView) {
        Log.i(TAG, "sendAutoStartPlayMsg>>>");
        // Removing the previous message first keeps at most one auto-play pending, always for the
        // latest idle event.
        handler.removeMessages(MSG_AUTO_PLAY);
        Message msg = handler.obtainMessage(MSG_AUTO_PLAY, listView);
        handler.sendMessageDelayed(msg, AUTO_PLAY_DELAY);
    }

    /**
     * 检查当前播放view的矩形范围是否滚出列表<br>
     * 然后停止播放<br>
     * 播放view在列表内可见的部分不足其高度的一半时即停止
     * @param listView
     */
    private void autoStopPlay(ViewGroup listView) {
        Log.d(TAG, "autoStopPlay listView: " + listView + " mCurrPlayView: " + playingWrapper);
        if (listView != null && playingWrapper != null) {
            //有需要终止的url，则应该终止视频播放
            final View playView = playingWrapper;

            //获取列表view的矩形范围
            int[] point_list = new int[2];
            // The same two-element array is reused for the play view below, so the list bounds
            // must be copied out before that call.
            listView.getLocationInWindow(point_list);
            float list_top = point_list[1];//列表view的top位置
            float list_bottom = list_top + listView.getHeight();//列表view的bottom位置

            //获取播放view的矩形范围
            playView.getLocationInWindow(point_list);
            float playViewHeight=playView.getHeight();
            float playViewTop=point_list[1];
            float playViewBottom=playViewTop+playViewHeight;
            float playViewHalfHeight=playViewHeight/2.0f;

            Log.d(TAG, "autoStopPlay listTop: " + list_top + " listBottom: " + list_bottom + " playViewTop: " + playViewTop + " playViewBottom: " + playViewBottom+" playViewHeight: "+playViewHeight);

            // Example with the list spanning y 100 to 1100 and a 400-high play view: at top -150
            // the bottom is 250, and 250 - 100 = 150 < 200, so it is out. At top 900, 1100 - 900 =
            // 200 is not below 200, so it stays.
            if(playViewBottom-list_top<playViewHalfHeight || list_bottom-playViewTop<playViewHalfHeight){
                //当playview在列表top以下或列表bottom以上的部分不足一半高度时，即可判断为滚出视野了
                Log.e(TAG, "autoStopPlay scrollout");

                if(listener != null){
                    // playingWrapper is not cleared here; the listener is expected to update it
                    // through setPlayingWrapper if it stops playback.
                    listener.onPlayScrollOut(this);
                }
            }
        }
    }

    /**
     * 检查ListView的自动播放<br>
     * @param listView
     */
    private void checkListItemScroll(ViewGroup listView) {
        Log.d(TAG, "checkListItemScroll listView: " + listView + " mCurrPlayView: " + playingWrapper + " mCheckAutoPlay: " + checkAutoPlay + " this： " + this);
        if (listView != null && listener != null) {
            boolean isCheckAutoPlay = isCheckAutoPlay();
            if(isCheckAutoPlay){
                // The item whose center is closest to the list's center is the only candidate;
                // other visible items are never considered.
                View itemView = ListMonitorUtils.findCenterItemView(listView);
                if (itemView != null) {
                    // findViewWithTag searches the item and its descendants for a view whose tag
                    // equals this string; the instanceof check then ensures the cast is valid.
                    View tagView = itemView.findViewWithTag("BaseVideoViewWrapper");
                    if (tagView != null && tagView instanceof BaseVideoViewWrapper) {
                        BaseVideoViewWrapper wrapper = (BaseVideoViewWrapper) tagView;
                        VideoPlayBean videoPlayBean = wrapper.getInitVideoPlayBean();
                        Log.d(TAG, "checkListItemScroll playBean: " + videoPlayBean + " wrapper: " + wrapper);
                        //获取到了item中的播放view
                        if(isCheckAutoPlay){//判断停止滚动后是否要自动播放的判断
                            listener.onAutoStartPlay(this, wrapper);
                        }

                    }
                }
            }
        }
    }

    /**
     * Defaults to true, so every idle event schedules an auto-play check until it is turned off.
     */
    private boolean checkAutoPlay = true;

    public class ListMessageHandler extends Handler {
        public ListMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PLAY:
                    // msg.obj carries the list passed to sendAutoStartPlayMsg, so the check runs
                    // against the list that became idle.
                    ViewGroup listView = (ViewGroup) msg.obj;
                    checkListItemScroll(listView);
                    break;
            }
        }
    }
}
