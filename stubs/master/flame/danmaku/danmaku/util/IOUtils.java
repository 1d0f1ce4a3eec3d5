// Stand-in for DanmakuFlameMaster's IOUtils: closes a stream, ignoring errors.
package master.flame.danmaku.danmaku.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
        }
    }
}
