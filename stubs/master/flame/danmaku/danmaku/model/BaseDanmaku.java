// Stand-in for DanmakuFlameMaster's BaseDanmaku: one barrage item (time, text, style, tag, measured size).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int FLAG_REQUEST_REMEASURE = 1;
    public static final int FLAG_REQUEST_INVALIDATE = 2;

    private long time;
    private final int type;
    /**
     * How long the item stays on screen, in ms.
     */
    public long duration;
    public CharSequence text;
    public int textColor;
    public float textSize;
    public Object tag;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public int requestFlags;
    protected DanmakuTimer mTimer;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public boolean isMeasured() {
        return paintWidth > -1 && paintHeight > -1;
    }

    /**
     * True once the item's time on screen has passed (or it belongs to no view yet).
     */
    public boolean isTimeOut() {
        return mTimer == null || isTimeOut(mTimer.currMillisecond);
    }

    public boolean isTimeOut(long ctime) {
        return ctime - time >= duration;
    }

    /**
     * Before its time, or timed out.
     */
    public boolean isOutside(long ctime) {
        return ctime < time || isTimeOut(ctime);
    }
}
