/*
 * Wraps an IjkMediaPlayer behind MediaPlayerEngine and tracks two statuses: currentStatus, for
 * what the engine is doing, and targetStatus, for what the caller asked for before the engine
 * could do it. Playback only starts in checkStartPlay, which onPrepared, onVideoSizeChanged,
 * onSurfaceCreated and onActivityResume all call. It does nothing until the source is prepared and
 * its size is known. After that it moves to targetStatus if a surface exists and the activity is
 * in front, and otherwise pauses. Losing the surface or pausing the activity pauses the engine but
 * keeps PLAY as the target, so the next checkStartPlay resumes playback. Player callbacks become
 * PlayerListener calls, and buffering events are not passed on for local files.
 */
package com.dravilix.player.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dravilix.base.utils.Log;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class MediaPlayerWrapper implements MediaPlayer.OnBufferingListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayerEngine, RenderView.RenderCallback {
    /**
     * Set by this class on each transition; it becomes PREPARED only inside checkStartPlay, so it
     * still reads PREPARING while onPrepared runs.
     */
    private MediaPlayerStatus currentStatus;
    /**
     * The status to reach once checkStartPlay can act; play() and pause() write it while the
     * source is still preparing.
     */
    private MediaPlayerStatus targetStatus;
    private boolean surfaceCreated;
    /**
     * videoPrepared and videoSizeKnown are the two per-source gates of checkStartPlay.
     */
    private boolean videoPrepared;
    /**
     * Once true, buffering events of type 0 and 1 reach the listener.
     */
    private boolean renderStarted;
    private boolean videoSizeKnown;

    /**
     * While true, checkStartPlay pauses the engine instead of starting it.
     */
    private boolean activityPaused;

    /**
     * Cached from onVideoSizeChanged so that onSurfaceCreated can size a render view whose surface
     * arrives later; zero means not yet known.
     */
    private int videoWidth;
    private int videoHeight;

    private boolean playCalled;
    /**
     * Read only in onPrepared, through seekToStartPosition, so it must be set before preparation
     * finishes to take effect.
     */
    private int startPosition;

    private PlayerListener listener;
    private Context context;

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * Public and static, so all instances share it; setupPlayer reads it each time it builds a
     * player, so a change only affects players built afterwards.
     */
    public static int playerType = TYPE_VIDEO;
    //IjkPlayer
    private MediaPlayer player;
    //渲染
    private RenderView renderView;
    private RenderView.RenderHolder renderHolder;
    private static final String LOG_TAG = "MediaPlayerModule";
    private static final String FILE_PREFIX = "file://";
    private static final String PATH_SEPARATOR = "/";

    // 当前播放文件是否为本地文件
    private boolean playingLocalFile;

    /**
     * renderView stays null here; surfaceCreated stays false, and nothing starts, until
     * onSurfaceCreated is called, for example after setRenderView registers this wrapper.
     */
    public MediaPlayerWrapper(Context context) {
        currentStatus = MediaPlayerStatus.IDLE;
        targetStatus = MediaPlayerStatus.IDLE;

        surfaceCreated = false;
        videoPrepared = false;
        renderStarted = false;
        videoSizeKnown = false;
        activityPaused = false;

        playCalled = false;
        startPosition = 0;

        playingLocalFile = false;

        initialize(context);
    }

    public MediaPlayerWrapper(RenderView renderView) {
        currentStatus = MediaPlayerStatus.IDLE;
        targetStatus = MediaPlayerStatus.IDLE;

        surfaceCreated = false;
        videoPrepared = false;
        renderStarted = false;
        videoSizeKnown = false;
        activityPaused = false;

        playCalled = false;
        startPosition = 0;

        playingLocalFile = false;

        // setupPlayer runs first so that player is non-null by the time any surface callback
        // attaches it to a holder.
        setupPlayer(renderView.getView().getContext(), renderView);
        setRenderView(renderView);
    }

    @Override
    public void recreatePlayer() {

        // release() releases the old player and unhooks its listeners before a new one is built
        // with the same context and render view.
        release();

        player = null;
        setupPlayer(context, renderView);
        // Attaches the new engine to the surface that is still alive; status fields are left as
        // they are.
        if (renderHolder != null) {
            renderHolder.attachPlayer(player);
        }
    }

    private void initialize(Context context) {
        setupPlayer(context, null);
    }

    /**
     * Builds the engine and registers this wrapper for its callbacks. With a TextureRenderView the
     * engine is wrapped in TextureMediaPlayer, and the listeners are set on that wrapper.
     */
    private void setupPlayer(Context context, RenderView renderView) {
        this.context = context;


        player = createPlayer(this.context, playerType);

        if(renderView instanceof TextureRenderView){
            player = new TextureMediaPlayer(player);
        }

        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    private MediaPlayer createPlayer(Context context, int playerType) {
        Log.d(LOG_TAG, "createPlayer type: " + playerType);
        return new IjkMediaPlayer();
    }

    @Override
    public void setRenderView(RenderView renderView) {

        // Detaching first stops the old view from delivering surface events after the switch; a
        // null argument only detaches and leaves the field pointing at the old view.
        if(this.renderView != null){
            this.renderView.removeCallback(this);
        }

        if(renderView != null){
            this.renderView = renderView;
            this.renderView.addCallback(this);
        }
    }

    @Override
    public void setOnStateListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        Log.d(LOG_TAG, "setVideoPath path: " + path + " mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus + " PLAYER_TYPE: " + playerType);

        // reset() also clears startPosition, so a start position set before this call is lost
        // when a source was already loaded.
        if (currentStatus != MediaPlayerStatus.IDLE) {
            reset();
        }

        // Preparation is asynchronous; onPrepared and onVideoSizeChanged arrive later and drive
        // checkStartPlay.
        player.setDataSource(path);
        player.prepareAsync();

        currentStatus = MediaPlayerStatus.PREPARING;

        // A new source plays on its own unless pause() is called before checkStartPlay acts.
        targetStatus = MediaPlayerStatus.PLAY;

        playingLocalFile = path.startsWith(FILE_PREFIX) || path.startsWith(PATH_SEPARATOR);

        // A network source gets listener.onBufferStart(2) now, and onRenderStart closes it with
        // onBufferEnd(2) at the first frame.
        if (!playingLocalFile) {
            onBufferStart(player, 2);
        }
    }

    @Override
    public void setStartPosition(int milliSecond) {
        startPosition = milliSecond;
    }

    @Override
    public void onActivityPause() {
        Log.d(LOG_TAG, "onActivityPause");

        activityPaused = true;
        // Only a playing engine is paused, and the target stays PLAY so that onActivityResume
        // restarts it through checkStartPlay.
        if (currentStatus == MediaPlayerStatus.PLAY) {
            pauseToTargetStatus(MediaPlayerStatus.PLAY);
        }

    }

    @Override
    public void onActivityResume() {
        Log.d(LOG_TAG, "onActivityResume");

        activityPaused = false;
        // If the source is not yet prepared or its size is unknown, checkStartPlay does nothing,
        // so this call then only clears the flag.
        checkStartPlay();

    }

    @Override
    public void play() {
        Log.d(LOG_TAG, "play mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus);
        if (currentStatus == MediaPlayerStatus.PREPARED
                || currentStatus == MediaPlayerStatus.PAUSED
                || currentStatus == MediaPlayerStatus.COMPLETED) {
            // From COMPLETED, seek back to 0 first; seekTo moves the status to PAUSED and
            // reports onPause before onStart follows.
            if (currentStatus == MediaPlayerStatus.COMPLETED) {
                seekTo(0);
            }
            player.start();
            currentStatus = MediaPlayerStatus.PLAY;
            targetStatus = MediaPlayerStatus.PLAY;
            if (listener != null) {
                listener.onStart();
            }
        } else if (currentStatus == MediaPlayerStatus.PREPARING
                || currentStatus == MediaPlayerStatus.IDLE) {
            // The engine is not ready yet; recording PLAY lets checkStartPlay start it later.
            targetStatus = MediaPlayerStatus.PLAY;
        } else {
            // ERROR and any other status stay unchanged; only the log line is written.
            Log.d(LOG_TAG, "play status valid");
        }
    }

    @Override
    public void pause() {
        Log.d(LOG_TAG, "pause mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus);

        pauseToTargetStatus(MediaPlayerStatus.PAUSED);
    }

    /**
     * Pauses a PLAY or PREPARED engine and stores the given target: PLAY when called for activity
     * pause or surface loss, PAUSED when called from pause(). Before preparation it records PAUSED
     * whatever the argument is, and on COMPLETED it keeps COMPLETED so that checkStartPlay does
     * not restart the source.
     */
    private void pauseToTargetStatus(MediaPlayerStatus targetStatus) {
        Log.d(LOG_TAG, "pauseToTargetStatus mCurrStatus: " + currentStatus + " mTargetStatus: " + this.targetStatus + " targetStatus: " + targetStatus);

        if (currentStatus == MediaPlayerStatus.PLAY
                || currentStatus == MediaPlayerStatus.PREPARED) {
            player.pause();
            currentStatus = MediaPlayerStatus.PAUSED;
            this.targetStatus = targetStatus;
            if (listener != null) {
                listener.onPause();
            }
        } else if (currentStatus == MediaPlayerStatus.PREPARING
                || currentStatus == MediaPlayerStatus.IDLE) {
            this.targetStatus = MediaPlayerStatus.PAUSED;
        } else if (currentStatus == MediaPlayerStatus.COMPLETED) {
            this.targetStatus = MediaPlayerStatus.COMPLETED;
        } else {
            Log.d(LOG_TAG, "pause status valid");
        }
    }

    @Override
    public int getDuration() {
        // Narrows the engine's long millisecond value to int.
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public byte[] getCurrentPlayFrame() {
        return player.getCurrentPlayFrame();
    }

    @Override
    public String getHostIP() {
        return player.getHostIP();
    }

    @Override
    public boolean canSeek() {
        Log.d(LOG_TAG, "canSeek mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus);

        // True in the four statuses where the engine holds a prepared source.
        return currentStatus == MediaPlayerStatus.PLAY
                || currentStatus == MediaPlayerStatus.PAUSED
                || currentStatus == MediaPlayerStatus.COMPLETED
                || currentStatus == MediaPlayerStatus.PREPARED;
    }

    @Override
    public void seekTo(int msec) {

        boolean canSeek = canSeek();
        Log.d(LOG_TAG, "seekTo canSeek: " + canSeek + " pos: " + msec + " mCurrStatus: " + currentStatus);

        // canSeek's result goes to the log only; the seek is issued in every status.
        player.seekTo(msec);

        // Seeking a finished source moves it to PAUSED, so play() can start it again.
        if (currentStatus == MediaPlayerStatus.COMPLETED) {
            currentStatus = MediaPlayerStatus.PAUSED;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public MediaPlayerStatus getStatus() {
        return currentStatus;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void release() {
        // Status fields are left unchanged, so after recreatePlayer the next setVideoPath still
        // sees a status other than IDLE and resets the new engine first.
        Log.d(LOG_TAG, "release mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus);

        player.release();

        player.setOnBufferingUpdateListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);
        player.setOnPreparedListener(null);
        player.setOnVideoSizeChangedListener(null);

    }

    @Override
    public void reset() {
        Log.d(LOG_TAG, "reset mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus);

        player.stop();
        player.reset();

        // Clears everything tied to the current source but keeps surfaceCreated and
        // activityPaused, which describe the view and the activity.
        currentStatus = MediaPlayerStatus.IDLE;
        targetStatus = MediaPlayerStatus.IDLE;

        videoPrepared = false;
        videoSizeKnown = false;
        renderStarted = false;

        playCalled = false;
        playingLocalFile = false;
        startPosition = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setHttpProxy(String proxy) {
        player.setOption(1, "http_proxy", proxy);
    }

    @Override
    public void setCodecType(final int type){
        // type 1 turns on mediacodec decoding
        if (type == 1) {
            // Any type other than 1, such as 0 or 2, writes 0.
            player.setOption(4, "mediacodec", 1L);
        } else {
            player.setOption(4, "mediacodec", 0L);
        }
    }

    @Override
    public boolean isActivityPaused() {
        return activityPaused;
    }

    @Override
    public int setMute(int mute) {
        return player.setMute(mute);
    }

    @Override
    public int getMute() {
        return player.getMute();
    }

    @Override
    public long getLastBufferingTime() {
        return player.getLastBufferingTime();
    }

    @Override
    public long getLastBufferingData() {
        return player.getLastBufferingData();
    }

    @Override
    public long getHavePlayDuration() {
        return player.getHavePlayDuration();
    }

    @Override
    public float getPropertyFloat(int property, float defaultValue) {
        return player.getPropertyFloat(property, defaultValue);
    }

    @Override
    public void setPropertyFloat(int property, float value) {
        player.setPropertyFloat(property, value);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(LOG_TAG, "onBufferingUpdate percent: " + percent);
        // Percent updates reach the listener only for network sources.
        if (!playingLocalFile && listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onBufferStart(MediaPlayer mp, int type) {
        Log.d(LOG_TAG, "onBufferStart");
        // types 0 and 1 are only reported once the first frame has been rendered
        if (!playingLocalFile && listener != null) {
            if (type == 0) {
                if (renderStarted) {
                    listener.onBufferStart(0);
                }
            } else if (type == 1) {
                if (renderStarted) {
                    listener.onBufferStart(1);
                }
            } else {
                listener.onBufferStart(2);
            }
        }
    }

    @Override
    public void onBufferEnd(MediaPlayer mp, int type) {
        Log.d(LOG_TAG, "onBufferEnd");
        // As in onBufferStart, types 0 and 1 are dropped until the first frame; type 2 always
        // passes for network sources.
        if (!playingLocalFile && listener != null) {
            if (type == 0) {
                if (renderStarted) {
                    listener.onBufferEnd(0);
                }
            } else if (type == 1) {
                if (renderStarted) {
                    listener.onBufferEnd(1);
                }
            } else {
                listener.onBufferEnd(2);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(LOG_TAG, "onCompletion mCurrStatus: " + currentStatus);

        // Setting both statuses to COMPLETED stops a later checkStartPlay, e.g. after the surface
        // is recreated, from restarting the source; play() seeks back to 0.
        currentStatus = MediaPlayerStatus.COMPLETED;
        targetStatus = MediaPlayerStatus.COMPLETED;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(LOG_TAG, "onError what: " + what + " extra: " + extra + " mCurrStatus: " + currentStatus);
        // targetStatus is kept and only extra reaches the listener; from ERROR, play() and pause()
        // change nothing, while setVideoPath resets the engine first.
        currentStatus = MediaPlayerStatus.ERROR;
        if (listener != null) {
            listener.onError(extra);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(LOG_TAG, "onPrepared mSurfaceCreated: " + surfaceCreated + " mVideoPrepared: " + videoPrepared + " mVideoSizeKnown: " + videoSizeKnown);

        videoPrepared = true;
        // Runs before checkStartPlay while currentStatus is still PREPARING, so seekTo skips its
        // COMPLETED branch and the engine starts from startPosition.
        seekToStartPosition();
        checkStartPlay();
    }

    @Override
    public void onRenderStart(MediaPlayer mp) {
        Log.d(LOG_TAG, "onRenderStart mPlayLocalFile: " + playingLocalFile);
        if (listener != null) {
            listener.onRenderStart();
        }
        if (!playingLocalFile) {
            // Closes the type 2 buffering opened in setVideoPath; renderStarted is set only after
            // this, and from then on type 0 and 1 events pass through.
            onBufferEnd(player, 2);
        }
        renderStarted = true;
    }

    private void seekToStartPosition() {
        long duration = getDuration();
        int startPos = startPosition;
        Log.d(LOG_TAG, "seekToStartPos duration: " + duration + " startPos: " + startPos);
        // Example: startPosition 5000 with duration 60000 seeks to 5000; a value of 0 or 70000 is
        // ignored, and playback starts from the beginning.
        if (startPos > 0 && startPos < duration) {
            seekTo(startPos);
        }
    }

    private void checkStartPlay() {
        Log.d(LOG_TAG, "checkStartPlay mSurfaceCreated: " + surfaceCreated + " mVideoPrepared: " + videoPrepared + " mVideoSizeKnown: " + videoSizeKnown + " mActivityBackground: " + activityPaused + " mCurrStatus: " + currentStatus + " mTargetStatus: " + targetStatus + " mCalledPlayStart: " + playCalled);

        // Whichever of onPrepared and onVideoSizeChanged arrives last lets the body run; until
        // both have arrived, calls from the surface or the activity do nothing.
        if (videoPrepared && videoSizeKnown) {
            if (surfaceCreated && !activityPaused) {
                // onPrepared reaches the listener once per source; reset() clears playCalled.
                if (listener != null && !playCalled) {
                    playCalled = true;
                    listener.onPrepared();
                }
                currentStatus = MediaPlayerStatus.PREPARED;
                if (targetStatus == MediaPlayerStatus.PLAY) {
                    player.start();
                    currentStatus = MediaPlayerStatus.PLAY;
                    if (listener != null) {
                        listener.onStart();
                    }
                } else if (targetStatus == MediaPlayerStatus.PAUSED) {
                    player.pause();
                    currentStatus = MediaPlayerStatus.PAUSED;
                    if (listener != null) {
                        listener.onPause();
                    }
                } else if (targetStatus == MediaPlayerStatus.COMPLETED) {
                    currentStatus = MediaPlayerStatus.COMPLETED;
                    targetStatus = MediaPlayerStatus.COMPLETED;
                }
            } else {
                // Prepared, but there is no surface or the activity is paused: a completed source
                // stays completed, and anything else is paused with targetStatus untouched, so a
                // PLAY target resumes on the next call.
                if (currentStatus == MediaPlayerStatus.COMPLETED) {
                    currentStatus = MediaPlayerStatus.COMPLETED;
                    targetStatus = MediaPlayerStatus.COMPLETED;
                } else {
                    player.pause();
                    currentStatus = MediaPlayerStatus.PAUSED;
                    if (listener != null) {
                        listener.onPause();
                    }
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height, int visibleWidth, int visibleHeight) {
        Log.d(LOG_TAG, "onVideoSizeChanged width: " + width + " height: " + height + " mSurfaceCreated: " + surfaceCreated + " mVideoPrepared: " + videoPrepared + " mVideoSizeKnown: " + videoSizeKnown);

        // Width and height are kept for onSurfaceCreated; the listener receives visibleWidth and
        // visibleHeight instead.
        videoSizeKnown = true;
        videoWidth = width;
        videoHeight = height;
        // checkStartPlay runs before the listener hears of the size, so the listener may see
        // onPrepared and onStart first.
        checkStartPlay();
        if (listener != null) {
            listener.onVideoSizeChanged(visibleWidth, visibleHeight);
        }
    }

    @Override
    public void onSurfaceCreated(@NonNull RenderView.RenderHolder holder, int width, int height) {
        Log.d(LOG_TAG, "surfaceCreated holder: " + holder + " mSurfaceCreated: " + surfaceCreated + " mVideoPrepared: " + videoPrepared + " mVideoSizeKnown: " + videoSizeKnown);
        surfaceCreated = true;
        renderHolder = holder;

        // A size learned before the surface arrived is pushed to the view here, because
        // onVideoSizeChanged does not touch the render view.
        if(videoWidth > 0 && videoHeight > 0){
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        holder.attachPlayer(player);
        checkStartPlay();
    }

    @Override
    public void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int format, int width, int height) {
        Log.d(LOG_TAG, "surfaceChanged holder: " + holder + " format: " + format + " width: " + width + " height: " + height);
    }

    @Override
    public void onSurfaceDestroyed(@NonNull RenderView.RenderHolder holder) {
        Log.d(LOG_TAG, "surfaceDestroyed holder: " + holder + " mCurrStatus：" + currentStatus);
        surfaceCreated = false;

        renderHolder = null;
        // Detaches the engine from the dying surface; pausing with target PLAY lets the next
        // onSurfaceCreated resume playback.
        holder.attachPlayer(null);

        if (currentStatus == MediaPlayerStatus.PLAY) {
            pauseToTargetStatus(MediaPlayerStatus.PLAY);
        }
    }
}
