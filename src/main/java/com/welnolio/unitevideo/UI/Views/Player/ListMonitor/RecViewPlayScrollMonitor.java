/*
 * Follows the same idle-driven protocol for a RecyclerView, acting as its OnScrollListener, with
 * three differences from the AbsListView monitor. The auto-play candidate is the child at index 0
 * rather than the centered child. A playing view counts as scrolled out once a third of its height
 * is above the list top, once its top reaches the list bottom, or when its window position reads
 * as (0, 0). When a scroll-out is reported, auto-play is not scheduled in the same idle pass, so
 * the listener's reaction to the stop is not followed at once by a new start. Pending messages,
 * the listener and the tracked wrapper are cleared by release.
 */
package com.welnolio.unitevideo.UI.Views.Player.ListMonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.widget.BaseVideoViewWrapper;
import com.welnolio.unitevideo.log.LogUtil;

/**
 * 目的：监视滚动状态，当停止滚动时判断是否要自动播放，或者终止播放<br>
 *      自动播放取列表中的第一个子view<br>
 */
public class RecViewPlayScrollMonitor extends RecyclerView.OnScrollListener implements ScrollMonitor{
    private static final String TAG = "RecViewPlayScrollMonitor";

    private static final int MSG_AUTO_PLAY = 0x1;
    private static final int AUTO_PLAY_DELAY = 100;

    private Context context;
    private BaseVideoViewWrapper playingWrapper; //记录当前播放的VideoViewWrapper
    private ScrollMonitorListener listener;
    /**
     * Starts enabled, so every idle event that does not report a scroll-out schedules an auto-play
     * check.
     */
    private boolean checkAutoPlay = true;
    private Handler handler;

    public RecViewPlayScrollMonitor(Context context) {
        this.context = context;
        // Main-looper handler, so checkListItemScroll touches views only on the UI thread.
        this.handler = new ScrollMessageHandler(Looper.getMainLooper());
    }

    @Override
    public void setCheckAutoPlay(boolean checkListAutoPlay) {
        checkAutoPlay = checkListAutoPlay;
        // Disabling also clears any queued auto-play message so it cannot fire after the switch.
        if(!checkListAutoPlay && handler != null){
            //不需要检查自动播放的时候移除之前可能有存在的消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isCheckAutoPlay() {
        return checkAutoPlay;
    }

    @Override
    public void setListener(ScrollMonitorListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseVideoViewWrapper getPlayingWrapper() {
        return playingWrapper;
    }

    @Override
    public void setPlayingWrapper(BaseVideoViewWrapper wrapper) {
        LogUtil.v(TAG, "setPlayingWrapper wrapper: " + wrapper + " this： "+this);
        playingWrapper = wrapper;
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
        playingWrapper = null;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        LogUtil.v(TAG, "onScrollStateChanged scrollState: " + scrollState);
        // Only SCROLL_STATE_IDLE is handled; dragging and settling states are logged and ignored.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            //listview停止滚动时先检查之前播放是否结束，再判断自动播放
            handleListScrollIdled(view);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * 检查ListView的自动播放<br>
     * @param listView
     */
    private void checkListItemScroll(ViewGroup listView) {
        LogUtil.v(TAG, "checkListItemScroll listView: " + listView + " mCurrPlayView: " + playingWrapper + " mCheckAutoPlay: " + checkAutoPlay + " this： " + this);
        if (listView != null && listener != null) {
            boolean isCheckAutoPlay = isCheckAutoPlay();
            if(isCheckAutoPlay){

                // Unlike the ListView variant, no geometry is compared: whichever child is at
                // index 0 is picked, even if it is partly scrolled past the top.
                View itemView = ListMonitorUtils.getFirstChildView(listView);
                if (itemView != null) {
                    View tagView = itemView.findViewWithTag("BaseVideoViewWrapper");
                    if (tagView != null && tagView instanceof BaseVideoViewWrapper) {
                        BaseVideoViewWrapper wrapper = (BaseVideoViewWrapper) tagView;
                        VideoPlayBean videoPlayBean = wrapper.getInitVideoPlayBean();
                        LogUtil.v(TAG, "checkListItemScroll playBean: " + videoPlayBean + " wrapper: " + wrapper);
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
     * 停止滚动后检查VideoView的滚动状态，判断是否要自动停止播放<br>
     * <1>先检查列表中是否有播放的AIVideoView，若有判断它是否已经滚出了<br>
     * <2>再检查若无播放view，或者之前有播放的view已停止，则发送自动播放的消息<br>
     */
    protected void handleListScrollIdled(ViewGroup listView) {
        LogUtil.v(TAG, "handleListScrollIdled  mCurrPlayView: " + playingWrapper + " this： " + this);
        // Stays false when nothing is playing, so an idle list with no current video always
        // schedules auto-play if checking is enabled.
        boolean isStopPlay=false;//是否已经终止播放了。考虑如果自动播放检查开启，在停止播放后的播放条件就不再适用了
        if (playingWrapper != null) {
            isStopPlay =autoStopPlay(listView);
        }

        // Skipping auto-play after a reported scroll-out leaves the next start to a later idle
        // event.
        if (isCheckAutoPlay() && !isStopPlay) {
            sendAutoStartPlayMsg(listView);
        }
    }

    /**
     * 检查当前播放view的矩形范围是否滚出列表<br>
     * 然后停止播放<br>
     * 播放view在列表内可见的部分不足其高度的三分之二时即停止，并返回true
     * @param listView
     * @return boolean 是否终止了播放，true则终止了
     */
    private boolean autoStopPlay(ViewGroup listView) {
        LogUtil.v(TAG, "autoStopPlay listView: " + listView + " mCurrPlayView: " + playingWrapper);
        // Starts true and is reset to false on every path that reports nothing, so true means
        // onPlayScrollOut was actually called.
        boolean isStopPlay=true;//是否已经终止播放了。考虑如果自动播放检查开启，在停止播放后的播放条件就不再适用了
        if (listView != null && playingWrapper != null) {
            //有需要终止的url，则应该终止视频播放
            final View playView = playingWrapper;

            //获取列表view的矩形范围
            int[] point_list = new int[2];
            listView.getLocationInWindow(point_list);
            float list_top = point_list[1];//列表view的top位置
            float list_bottom = list_top + listView.getHeight();//列表view的bottom位置

            //获取播放view的矩形范围
            playView.getLocationInWindow(point_list);
            float playViewHeight=playView.getHeight();
            float playViewTop=point_list[1];
            // A recycled view reports (0, 0) in the window, so that position alone is taken as
            // scrolled out without comparing it to the list bounds.
            if(point_list[0] == 0 && playViewTop == 0 ){
                //当current播放view被回收复用时，在RecyclerView中会回调滚动状态，但它的坐标位置却重zero，此时直接终止播放
                if(listener != null){
                    listener.onPlayScrollOut(this);
                }else{
                    // Without a listener nothing was reported, so false is returned and the caller
                    // may still schedule auto-play.
                    isStopPlay=false;
                }
            }else{
                float playViewBottom = playViewTop + playViewHeight;

                LogUtil.v(TAG, "autoStopPlay listTop: " + list_top + " listBottom: " + list_bottom + " playViewTop: " + playViewTop + " playViewBottom: " + playViewBottom+" playViewHeight: "+playViewHeight);
                //判断是否在列表的矩形范围内。当已滚动出三分之一的高度时即终止播放view的播放
                if (playViewBottom <= (list_top+playViewHeight/3.0f*2) || playViewTop >= list_bottom) {
                    //当playview在列表top以下的部分不足三分之二，或playview的top不小于列表的bottom时，即可判断为滚出视野了
                    LogUtil.w(TAG, "autoStopPlay scrollout");
                    if(listener != null){
                        listener.onPlayScrollOut(this);
                    }else{
                        isStopPlay=false;
                    }
                }else{
                    // The view is still mostly inside the list, so nothing is reported and
                    // auto-play may be scheduled.
                    isStopPlay=false;
                }
            }
        }else{
            // A null list or no playing wrapper means nothing could be stopped.
            isStopPlay=false;
        }
        return isStopPlay;
    }

    private void sendAutoStartPlayMsg(ViewGroup listView) {
        LogUtil.d(TAG, "sendAutoStartPlayMsg>>>");
        // Drops any earlier pending auto-play so only the latest idle event's check runs.
        handler.removeMessages(MSG_AUTO_PLAY);
        Message msg = handler.obtainMessage(MSG_AUTO_PLAY, listView);
        handler.sendMessageDelayed(msg, AUTO_PLAY_DELAY);
    }

    public class ScrollMessageHandler extends Handler {
        public ScrollMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PLAY:
                    // The list carried in msg.obj is the RecyclerView that went idle when the
                    // message was posted.
                    ViewGroup listView = (ViewGroup) msg.obj;
                    checkListItemScroll(listView);
                    break;
            }
        }
    }
}
