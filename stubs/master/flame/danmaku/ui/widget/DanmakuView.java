// Stand-in for DanmakuFlameMaster's DanmakuView: keeps the added items in time order on its own clock and scrolls each across the view, right to left, while its time is on.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.SystemClock;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_DELAY = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    /**
     * Items on screen now, with the line each was given; items taken off screen since they were
     * prepared.
     */
    private final Map<BaseDanmaku, Integer> shown = new HashMap<BaseDanmaku, Integer>();
    private final Set<BaseDanmaku> released = new HashSet<BaseDanmaku>();

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private AndroidDisplayer.DisplayerConfig displayerConfig;
    private IDanmakus danmakus = new Danmakus();
    private boolean prepared;
    private boolean running;
    private boolean finishReported;
    /**
     * Clock time at the last resume; timer.currMillisecond holds the time then.
     */
    private long baseUptime;
    private long basePosition;
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            updateTime();
            invalidate();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // every item is drawn afresh each frame
    }

    public void showFps(boolean show) {
        // no frame rate is drawn
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the parser's items and reports prepared on the next turn of the main looper.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        this.displayerConfig = new AndroidDisplayer.DisplayerConfig(config);
        danmakus = new Danmakus();
        IDanmakus parsed = parser == null ? null : parser.setConfig(config).getDanmakus();
        if (parsed != null) {
            for (BaseDanmaku item : parsed.getCollection()) {
                addDanmaku(item);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        item.setTimer(timer);
        danmakus.addItem(item);
        finishReported = false;
        if (config != null && config.mCacheStuffer != null) {
            config.mCacheStuffer.prepare(item, false);
        }
        postInvalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
            item.paintHeight = -1;
        }
        item.requestFlags |= BaseDanmaku.FLAG_REQUEST_INVALIDATE;
        postInvalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        // isClearDanmakusOnScreen is never read, so the items on screen are dropped as well;
        // DanmakuFlameMaster keeps the on-screen items drawn when it is false.
        for (BaseDanmaku item : danmakus.getCollection()) {
            release(item);
        }
        danmakus.clear();
        shown.clear();
        released.clear();
        postInvalidate();
    }

    private void release(BaseDanmaku item) {
        if (config != null && config.mCacheStuffer != null) {
            config.mCacheStuffer.releaseResource(item);
        }
    }

    /**
     * The items whose time on screen includes the current time, in time order.
     */
    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        long now = getCurrentTime();
        Danmakus visible = new Danmakus();
        for (BaseDanmaku item : danmakus.getCollection()) {
            if (!item.isOutside(now)) {
                visible.addItem(item);
            }
        }
        return visible;
    }

    @Override
    public long getCurrentTime() {
        if (running) {
            return basePosition + SystemClock.uptimeMillis() - baseUptime;
        }
        return basePosition;
    }

    private void updateTime() {
        timer.update(getCurrentTime());
        if (callback != null) {
            callback.updateTimer(timer);
        }
    }

    @Override
    public void seekTo(Long ms) {
        basePosition = ms == null ? 0 : ms;
        baseUptime = SystemClock.uptimeMillis();
        finishReported = false;
        updateTime();
        postInvalidate();
    }

    @Override
    public void pause() {
        if (!running) return;
        basePosition = getCurrentTime();
        running = false;
        handler.removeCallbacks(frame);
        updateTime();
    }

    /**
     * Starts the clock once prepared.
     */
    @Override
    public void resume() {
        if (!prepared || running) return;
        baseUptime = SystemClock.uptimeMillis();
        running = true;
        handler.post(frame);
    }

    @Override
    public void release() {
        pause();
        removeAllDanmakus(true);
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        postInvalidate();
    }

    @Override
    public void hide() {
        // This hides the whole view; DanmakuFlameMaster's hide leaves the view visible and only
        // stops drawing the items.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Runs the clock from 0 (the prepared callback starts it).
     */
    @Override
    public void start() {
        seekTo(0L);
        resume();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || config == null) return;
        long now = getCurrentTime();
        timer.update(now);
        BaseDanmaku last = null;
        for (BaseDanmaku item : danmakus.getCollection()) {
            last = item;
            if (item.isOutside(now)) {
                if (shown.remove(item) != null) {
                    release(item);
                    released.add(item);
                }
                continue;
            }
            if (!shown.containsKey(item)) {
                shown.put(item, nextLine++);
                if (released.remove(item) && config.mCacheStuffer != null) {
                    config.mCacheStuffer.prepare(item, false);
                }
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
            if (config.mCacheStuffer != null) {
                draw(canvas, item, now);
            }
        }
        if (last != null && running && !finishReported && last.isTimeOut(now)) {
            finishReported = true;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
    }

    /**
     * Lines are handed out in turn as items come on.
     */
    private void draw(Canvas canvas, BaseDanmaku item, long now) {
        if (!item.isMeasured() || (item.requestFlags & BaseDanmaku.FLAG_REQUEST_INVALIDATE) != 0) {
            config.mCacheStuffer.measure(item, displayerConfig.getPaint(item), false);
            item.requestFlags &= ~BaseDanmaku.FLAG_REQUEST_INVALIDATE;
        }
        float lineHeight = item.paintHeight + config.margin;
        int lines = lineHeight > 0 ? Math.max(1, (int) (getHeight() / lineHeight)) : 1;
        Integer max = config.maximumLines.get(item.getType());
        if (max != null && max > 0) {
            lines = Math.min(lines, max);
        }
        // Lines go to items in the order they come on, wrapped by the line count, so items can
        // overlap; overlappingEnable is not read in this view, whereas DanmakuFlameMaster picks
        // for each scrolling item a line where it does not collide.
        int line = shown.get(item) % lines;
        float left = getWidth() - (now - item.getTime()) * (getWidth() + item.paintWidth) / item.duration;
        config.mCacheStuffer.drawDanmaku(item, canvas, left, line * lineHeight, false, displayerConfig);
    }
}
