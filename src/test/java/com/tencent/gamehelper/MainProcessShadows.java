package com.tencent.gamehelper;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to "which process is this": on a device /proc/&lt;pid&gt;/cmdline names the app's main
 * process; Robolectric's process has no such file, so these give the name the manifest declares for it
 * (as event.ProcessNameProvider falls back to), and the app starts as its main process.
 */
public final class MainProcessShadows {
    private MainProcessShadows() {
    }

    @Implements(className = "com.tencent.bible.utils.ProcessUtils")
    public static class UtilsProcess {
        @Implementation
        protected static String readProcessName(Context context) {
            return context.getApplicationInfo().processName;
        }
    }

    @Implements(className = "com.tencent.bible.aml.ProcessUtils")
    public static class AmlProcess {
        @Implementation
        protected static String readProcessName(Context context) {
            return context.getApplicationInfo().processName;
        }
    }
}
