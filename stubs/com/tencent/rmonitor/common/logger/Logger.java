// Stand-in for the RMonitor SDK (com.tencent.rmonitor.common.logger.Logger): its log; the parts are joined with spaces.
package com.tencent.rmonitor.common.logger;

import android.util.Log;

public class Logger {
    public static final Logger g = new Logger();

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int n = 1; n < parts.length; n++) {
            sb.append(n > 1 ? " " : "").append(parts[n]);
        }
        return sb.toString();
    }

    private static String tag(String... parts) {
        return parts.length > 0 ? parts[0] : "RMonitor";
    }

    public void d(String... parts) { Log.d(tag(parts), join(parts)); }
    public void i(String... parts) { Log.i(tag(parts), join(parts)); }
    public void w(String... parts) { Log.w(tag(parts), join(parts)); }
    public void e(String... parts) { Log.e(tag(parts), join(parts)); }
}
