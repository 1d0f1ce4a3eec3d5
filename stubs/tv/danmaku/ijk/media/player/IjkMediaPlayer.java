// Stand-in for ijkplayer's IjkMediaPlayer (native engine, not available): plays nothing, but runs prepare/start/pause/seek/completion on a clock and calls the listeners as the player would.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.player.core.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements MediaPlayer {
    /**
     * Used when the source gives no duration or size of its own (every network source).
     */
    private static final long DEFAULT_DURATION = 60000L;
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<Integer, Float> properties = new HashMap<Integer, Float>();

    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnBufferingListener onBufferingListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private String dataSource;
    private int state = STATE_IDLE;
    private boolean playing;
    private boolean renderStarted;
    private boolean looping;
    private int mute;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /**
     * Position at the last start, pause or seek, and the clock time of that moment.
     */
    private long basePosition;
    private long baseTime;
    private long playedDuration;

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            playedDuration += SystemClock.uptimeMillis() - baseTime;
            basePosition = duration;
            playing = false;
            if (looping) {
                seekTo(0);
                start();
            } else if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    public static String getVersionInfo() {
        return "ijkplayer stand-in";
    }

    @Override
    public int setMute(int one) {
        mute = one;
        return 0;
    }

    @Override
    public int getMute() {
        return mute;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingListener listener) {
        onBufferingListener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setOption(int category, String name, String value) {
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void setVolume(float vol) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * Reports prepared, then the video size, on the next turn of the looper; a missing source is
     * reported as an IO error instead.
     */
    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null || dataSource.length() == 0) {
                    state = STATE_ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, EVENT_ERROR, ERROR_IO);
                    }
                    return;
                }
                readMetadata();
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (onBufferingListener != null) {
                    onBufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, videoWidth, videoHeight, videoWidth, videoHeight);
                }
            }
        });
    }

    /**
     * Local files give their own duration and size where the platform can read them.
     */
    private void readMetadata() {
        duration = DEFAULT_DURATION;
        videoWidth = DEFAULT_WIDTH;
        videoHeight = DEFAULT_HEIGHT;
        String path = dataSource.startsWith("file://") ? dataSource.substring(7) : dataSource;
        if (!path.startsWith("/")) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), duration);
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), videoWidth);
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), videoHeight);
        } catch (RuntimeException e) {
            // not a readable media file: keep the defaults
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
    }

    private static long parse(String value, long defaultValue) {
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void start() {
        if (state != STATE_PREPARED || playing) {
            return;
        }
        if (basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        baseTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(completionTask);
        handler.postDelayed(completionTask, duration - basePosition);
        if (!renderStarted) {
            renderStarted = true;
            if (onPreparedListener != null) {
                onPreparedListener.onRenderStart(this);
            }
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        playedDuration += now - baseTime;
        basePosition = Math.min(duration, basePosition + now - baseTime);
        playing = false;
        handler.removeCallbacks(completionTask);
    }

    @Override
    public void seekTo(int time) {
        boolean wasPlaying = playing;
        pause();
        basePosition = Math.max(0, Math.min(duration, time));
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - baseTime);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * No frames are decoded.
     */
    @Override
    public byte[] getCurrentPlayFrame() {
        return null;
    }

    @Override
    public long getHavePlayDuration() {
        return playing ? playedDuration + SystemClock.uptimeMillis() - baseTime : playedDuration;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        state = STATE_IDLE;
        playing = false;
        renderStarted = false;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        basePosition = 0;
        playedDuration = 0;
    }

    @Override
    public float getPropertyFloat(int id, float defaultValue) {
        Float value = properties.get(id);
        return value == null ? defaultValue : value;
    }

    @Override
    public String getHostIP() {
        String host = dataSource == null ? null : android.net.Uri.parse(dataSource).getHost();
        return host == null ? "" : host;
    }

    @Override
    public void setPropertyFloat(int id, float flat) {
        properties.put(id, flat);
    }

    /**
     * Nothing is fetched, so there is no buffering.
     */
    @Override
    public long getLastBufferingTime() {
        return 0;
    }

    @Override
    public long getLastBufferingData() {
        return 0;
    }

    @Override
    public void release() {
        reset();
    }
}
