/*
 * Plays a downloaded video, held as a DownloadTask, through a NetPlayController that the shared
 * presenter drives. startPlayback builds the controller on first use or after it was released,
 * gives it the current task and control callback, and hands it to the presenter. setVideoInfo must
 * come before startPlayback, because the task is only pushed to the controller there. The getters
 * report on the controller, with defaults while there is none.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.controller.NetPlayController;
import com.dravilix.base.utils.network.NetworkType;

public class OfflineVideoViewWrapper extends BaseVideoViewWrapper {
    private Context context;

    private NetPlayController playController;

    private VideoPlayerControl controlCallback;

    private DownloadTask playData;

    public OfflineVideoViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OfflineVideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OfflineVideoViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    @Override
    public void unregisterEvents() {
    }

    @Override
    protected View createContentView(Context context, ViewGroup viewParent) {
        return inflate(context, R.layout.video_wrapper_offline_video_view, null);
    }

    /**
     * Needs startPlayback to have created the controller first.
     */
    @Override
    public VideoPlayBean getInitVideoPlayBean() {
        return playController.getCurrentVideo();
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
    }

    @Override
    public void startPlayback() {
        // A released controller is replaced, and the control callback is reattached and shown only
        // for a new one.
        if (playController == null || playController.isReleased()) {
            playController = new NetPlayController(context);
            playController.setControlListener(controlCallback);
            if (null != controlCallback) {
                controlCallback.show();
            }
        }
        // The task is pushed on every start, so a task set after a start takes effect on the next
        // one.
        playController.setPlayData(playData);
        presenter.setController(playController);
        presenter.playInWrapper(this, false);
    }

    @Override
    public void onPause() {
        if (playController != null && !playController.isReleased()) {
            playController.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        if (playController != null && !playController.isReleased()) {
            playController.resumePlayback();
        }
    }

    public void setVideoInfo(DownloadTask data){
        playData = data;
    }

    /**
     * Forwarded at once to an existing controller; a later new controller picks it up in
     * startPlayback.
     */
    public void setControllCallback(VideoPlayerControl vpcontrol){
        controlCallback = vpcontrol;
        if (null != playController){
            playController.setControlListener(controlCallback);
        }
    }

    /**
     * Prefers the live position and falls back to the task's saved watchTime when no controller
     * exists or the position reads 0. For example, a controller at 0 with watchTime 42000 returns
     * 42000, and no task returns 0. The long watchTime is cast to int.
     */
    public int getCurPlayTime() {
        int playPos = 0;
        if (null == playData) {
            playPos = 0;
        } else {
            if (playController != null) {
                playPos = playController.getCurrentPosition();
                if (playPos == 0) {
                    playPos = (int) playData.watchTime;
                } else {
                    playPos = playController.getCurrentPosition();
                }
            } else {
                playPos = (int) playData.watchTime;
            }
        }
        return playPos;
    }

    public int getCurIdx() {
        int idx = 0;
        if (null != playController){
            idx = playController.getIndex();
        }
        return idx;
    }

    public int getCurDefinition() {
        // 8 is returned when no controller exists yet.
        int definition = 8;
        if (playController != null) {
            definition = playController.getDefinition();
        }
        return definition;
    }

    public int getCurAllDefinition() {
        return playController != null ? playController.getDefinitionAll() : 0;
    }

    public String getCurUrl() {
        String url = "";
        if (playController != null) {
            url = playController.getPath();
        }
        return url;
    }

    public String getCurFileId() {
        return playController != null ? playController.getFileId() : "";
    }

    public int getCurFilmDuration() {
        int filmDuration = 0;
        if (playController != null) {
            filmDuration = playController.getFilmLength();
        }
        return filmDuration;
    }
}
