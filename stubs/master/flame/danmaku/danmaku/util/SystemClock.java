// Stand-in for DanmakuFlameMaster's SystemClock: the uptime clock the barrage runs on.
package master.flame.danmaku.danmaku.util;

public class SystemClock {
    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
