// Stand-in for the Bugly crash SDK (com.tencent.feedback.eup): the crash handler's settings.
package com.tencent.feedback.eup;

import com.tencent.feedback.upload.UploadHandleListener;

public class CrashStrategyBean {
    /**
     * These flags are only stored, so this stub catches no native crash or ANR, unlike Bugly when
     * they are enabled.
     */
    boolean enableNativeCrashMonitor;
    boolean enableANRCrashMonitor;
    boolean enableCatchAnrTrace;
    CrashHandleListener crashHandler;
    UploadHandleListener uploadHandler;

    public void setEnableNativeCrashMonitor(boolean enable) {
        enableNativeCrashMonitor = enable;
    }

    public void setEnableANRCrashMonitor(boolean enable) {
        enableANRCrashMonitor = enable;
    }

    public void setEnableCatchAnrTrace(boolean enable) {
        enableCatchAnrTrace = enable;
    }

    public void setCrashHandler(CrashHandleListener listener) {
        crashHandler = listener;
    }

    public void setUploadHandler(UploadHandleListener listener) {
        uploadHandler = listener;
    }
}
