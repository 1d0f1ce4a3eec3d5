/*
 * Plays one cached video full screen, found by the cache_id intent extra, and reports viewing to
 * the engine plugin. initData gets the task manager, engine and event plugins, registers for event
 * 4 and starts a timer, and initView builds the presenter and orientation helper. initListener
 * uses objects from both, wires the callbacks, loads the cache entry and starts playback. Timer
 * events carrying this activity's busiId, and onDestroy, send a watch-time packet, while each
 * play-status change sends a play-record packet. Back while the screen is unlocked, screen unlock
 * and playback completion close the activity.
 */
package com.welnolio.unitevideo.UI.Activities.OfflineCache;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Player.OrientationHelper;
import com.welnolio.unitevideo.UI.Views.Player.PlayStatusListener;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerControl;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.widget.OfflineVideoViewWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线视频播放器
 */

public class OfflineCachePlayerActivity extends BaseActivity implements EventListener{
    private OfflineVideoViewWrapper videoWrapper;
    private VideoPlayerPresenter videoPlayerPresenter;
    private OrientationHelper playerController;
    // manager
    private EngineApi engineManager;
    private EventApi eventManager;
    private TaskManager cacheTaskManager;
    // params
    private int cacheId = 0;
    /**
     * Id returned by startTimer; EventNotify compares incoming busiId values against it, and
     * releaseResources stops the timer with it.
     */
    private int eventBusiId = -1;
    /**
     * Sequence numbers of the latest watch-time and play-record packets, overwritten on each send.
     */
    private int sendSeq = -1;
    private int playSeq = -1;

    @Override
    protected void initData() {
        cacheId = getIntent().getIntExtra("cache_id", 0);
        cacheTaskManager = (TaskManager) FilmtalentApplication.queryPlugin("CACHETASKMGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // The registration is undone in releaseResources with the same event number.
        eventManager.registerEvent(4, this);
        eventBusiId = BusiRequests.startTimer(10000);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_offline_cache_full_screen_play);
        videoPlayerPresenter = new VideoPlayerPresenter(this);
        videoWrapper = (OfflineVideoViewWrapper) findViewById(R.id.offline_video_wrapper);
        videoWrapper.setVideoPlayerPresenter(videoPlayerPresenter);
        playerController = new OrientationHelper(this, videoPlayerPresenter);
        // The helper and the presenter are both put in full-screen landscape mode, with the
        // presenter given fl_landscape_container as its landscape container.
        playerController.setFullScreen(true);
        ViewGroup fullContainer = (ViewGroup) findViewById(R.id.fl_landscape_container);
        videoPlayerPresenter.setLandscapeContainer(fullContainer);
        videoPlayerPresenter.setInLandscape(true);
    }

    @Override
    protected void initListener() {
        // Only show, hide and onScreenUnlocked act: the orientation helper is enabled while the
        // controls are visible, and onScreenUnlocked closes the activity.
        videoWrapper.setControllCallback(new VideoPlayerControl() {
            @Override
            public void show() {
                playerController.setEnabled(true);
            }

            @Override
            public void hide() {
                playerController.setEnabled(false);
            }

            @Override
            public void onScreenUnlocked() {
                finish();
            }

            @Override
            public void onCastClick(int mode) {
            }

            @Override
            public void pause() {

            }

            @Override
            public void onScreenLocked() {

            }

            @Override
            public void attachView(FrameLayout viewGroup) {

            }

            @Override
            public void detachView(FrameLayout viewGroup) {

            }
        });
        // Only completion acts: the activity closes when the video ends.
        videoPlayerPresenter.setVideoStateListener(new VideoPlayerApi.VideoStateListener() {
            @Override
            public void onVideoPrepared(VideoPlayBean bean) {
            }

            @Override
            public void onVideoStarted(VideoPlayBean bean) {

            }

            @Override
            public void onVideoPaused(VideoPlayBean bean) {

            }

            @Override
            public void onVideoStopped(VideoPlayBean bean) {
            }

            @Override
            public void onVideoCompleted(VideoPlayBean bean) {
                finish();
            }
        });
        // Each status change is reported at once, with the time and flag passed through unchanged.
        videoPlayerPresenter.setPlayStatusListener(new PlayStatusListener() {
            @Override
            public void onStatusChanged(int time, int flag) {
                reportPlayRecord(time, flag);
            }
        });
        // The cache entry is looked up by cacheId and handed to the wrapper before startPlayback.
        DownloadTask itemTaskInfo = cacheTaskManager.getCacheInfo(cacheId);
        videoWrapper.setVideoInfo(itemTaskInfo);
        videoWrapper.startPlayback();
    }

    @Override
    protected void releaseResources() {
        // Stops the timer and unregisters event 4, both set up in initData.
        BusiRequests.stopTimer(eventBusiId);
        eventManager.unregisterEvent(4, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is created in initView, hence the null checks in these lifecycle hooks.
        if (videoPlayerPresenter != null) {
            videoPlayerPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayerPresenter != null) {
            videoPlayerPresenter.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The final watch time is sent before the presenter is released.
        reportWatchTime();
        if (videoPlayerPresenter != null) {
            videoPlayerPresenter.release();
        }
        playerController.disable();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Logged under the tag BaseActivity with the key code and event.
        UiLogger.debug("BaseActivity", "onKeyUp keyCode: " + keyCode + " event: " + event);
        boolean isConsume = true;
        // While the screen is locked every key, back included, is consumed and ignored; when
        // unlocked only back is consumed and closes the activity, and other keys return false to
        // the caller.
        if (!videoPlayerPresenter.isScreenLocked()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                default:
                    isConsume = false;
                    break;
            }
        }
        return isConsume;
    }

    @Override
    public void EventNotify(int what, EventParams args) {
        // Only timer events whose busiId matches this activity's timer send a report; other events
        // with the same number are ignored.
        if (what == 4) {
            if (args.busiId == eventBusiId) {
                reportWatchTime();
            }
        }
    }

    /**
     * Empty: nothing here updates the view.
     */
    protected void refreshView() {

    }

    /**
     * 记录观看时长
     */
    private void reportWatchTime() {
        try {
            // The value from nextBusiId is used as the packet's sequence number.
            sendSeq = engineManager.nextBusiId();
            // The packet type is 963; fields go into obj[1], then obj[0] is serialized and passed
            // to startBusi.
            JSONObject[] obj = BusiProtocol.newBusiPacket(sendSeq, 963);
            obj[1].put("cacheid", cacheId);
            obj[1].put("watchtime", videoWrapper.getCurPlayTime());
            engineManager.startBusi(obj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录播放信息
     */
    private void reportPlayRecord(int time, int flag) {
        // No record is sent when the cache entry is missing or its vtype is 5.
        DownloadTask item = cacheTaskManager.getCacheInfo(cacheId);
        if (null != item && item.vtype != 5) {
            try {
                playSeq = engineManager.nextBusiId();
                // Packet type 722; the file id, episode index and film length come from the
                // wrapper's current playback, the rest from the cache entry.
                JSONObject[] obj = BusiProtocol.newBusiPacket(playSeq, 722);
                // DownloadTask fields go under these keys as the code has them: fid as
                // res_id, vtype as type, name as title, thumbUrl as cover_url, totalNumber and
                // episodesOk as episode counts, vid as vid.
                obj[1].put("res_id", item.fid);
                obj[1].put("type", item.vtype);
                obj[1].put("title", item.name);
                obj[1].put("cover_url", item.thumbUrl);
                obj[1].put("idx", videoWrapper.getCurIdx());
                obj[1].put("episodes", item.totalNumber);
                obj[1].put("episodes_ok", item.episodesOk);
                obj[1].put("fileId", videoWrapper.getCurFileId());
                // Integer division drops the remainder, e.g. time 65432 gives pos 65.
                obj[1].put("pos", time / 1000);
                obj[1].put("film_length", videoWrapper.getCurFilmDuration());
                obj[1].put("vid", item.vid);
                obj[1].put("category", 1);
                // flag 2 maps to 1, flag 3 to 2, and any other flag to 0.
                int play_recent_send_type = 0;
                if (flag == 2) {
                    play_recent_send_type = 1;
                } else if (flag == 3) {
                    play_recent_send_type = 2;
                }
                obj[1].put("play_recent_send_type", play_recent_send_type);
                engineManager.startBusi(obj[0].toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
