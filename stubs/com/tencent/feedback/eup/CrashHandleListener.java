// Stand-in for the Bugly crash SDK (com.tencent.feedback.eup): callbacks the crash handler calls while it handles a crash.
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    byte[] getCrashExtraData(boolean isNative, String crashType, String crashMsg, String crashStack, int pid, long time);

    String getCrashExtraMessage(boolean isNative, String crashType, String crashMsg, String crashStack, int pid, long time);

    boolean onCrashHandleEnd(boolean isNative);

    void onCrashHandleStart(boolean isNative, String crashType);

    boolean onCrashSaving(boolean isNative, String crashType, String crashMsg, String crashAddress, String crashStack,
                          int pid, long time, String extraMessage, String threadName, String processName, String extra);
}
