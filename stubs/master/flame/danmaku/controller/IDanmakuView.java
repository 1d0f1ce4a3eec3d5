// Stand-in for DanmakuFlameMaster's IDanmakuView: the barrage view's controls as the app calls them.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    boolean isPrepared();

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void seekTo(Long ms);

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    void start();
}
