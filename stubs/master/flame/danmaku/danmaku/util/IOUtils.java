// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): stream helpers.
package master.flame.danmaku.danmaku.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes c if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
