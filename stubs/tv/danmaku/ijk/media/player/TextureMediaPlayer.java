// Stand-in for ijkplayer's TextureMediaPlayer: wraps another player for texture rendering, forwarding every call and reporting itself to the listeners.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.player.core.MediaPlayer;

/**
 * Passes each call straight to the wrapped player, and wraps each non-null listener so that its
 * callbacks name this wrapper as the source; a null listener is passed on as null. This stub keeps
 * no SurfaceTexture, so setSurface and setDisplay always forward and release frees only the inner
 * player. In ijkplayer, TextureMediaPlayer skips those surface calls while it holds a
 * SurfaceTexture and also releases that texture.
 */
public class TextureMediaPlayer implements MediaPlayer {
    private final MediaPlayer player;

    public TextureMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public int setMute(int one) {
        return player.setMute(one);
    }

    @Override
    public int getMute() {
        return player.getMute();
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(TextureMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(TextureMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(TextureMediaPlayer.this);
            }

            @Override
            public void onRenderStart(MediaPlayer mp) {
                listener.onRenderStart(TextureMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new OnBufferingListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(TextureMediaPlayer.this, percent);
            }

            @Override
            public void onBufferStart(MediaPlayer mp, int percent) {
                listener.onBufferStart(TextureMediaPlayer.this, percent);
            }

            @Override
            public void onBufferEnd(MediaPlayer mp, int percent) {
                listener.onBufferEnd(TextureMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                listener.onVideoSizeChanged(TextureMediaPlayer.this, width, height, sarNum, sarDen);
            }
        });
    }

    @Override
    public void setOption(int category, String name, long value) {
        player.setOption(category, name, value);
    }

    @Override
    public void setOption(int category, String name, String value) {
        player.setOption(category, name, value);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void setVolume(float vol) {
        player.setVolume(vol);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setDataSource(String path) {
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int time) {
        player.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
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
    public byte[] getCurrentPlayFrame() {
        return player.getCurrentPlayFrame();
    }

    @Override
    public long getHavePlayDuration() {
        return player.getHavePlayDuration();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public float getPropertyFloat(int id, float defaultValue) {
        return player.getPropertyFloat(id, defaultValue);
    }

    @Override
    public String getHostIP() {
        return player.getHostIP();
    }

    @Override
    public void setPropertyFloat(int id, float flat) {
        player.setPropertyFloat(id, flat);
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
    public void release() {
        player.release();
    }
}
