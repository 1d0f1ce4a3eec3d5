// Stand-in for DanmakuFlameMaster's BaseCacheStuffer: measures and draws one barrage item; its Proxy hears when items are about to be drawn or are dropped.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy adapter) {
        mProxy = adapter;
    }

    /**
     * Sets the item's paintWidth and paintHeight.
     */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig);

    /**
     * Called when the view takes the item in, before it is drawn.
     */
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    public void releaseResource(BaseDanmaku danmaku) {
    }
}
