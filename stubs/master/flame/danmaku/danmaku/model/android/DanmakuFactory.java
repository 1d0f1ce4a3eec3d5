// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes barrage items with the context's on-screen duration.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /**
     * On-screen time of a scrolling item at speed factor 1.
     */
    public static final long COMMON_DANMAKU_DURATION = 3800;

    /**
     * Only scrolling (right to left) items are made; null for other types.
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type, (long) (COMMON_DANMAKU_DURATION * context.scrollSpeedFactor));
    }
}
