// Stand-in for the Qimei SDK (com.tencent.qimei.process.ProcessChecker): whether this is the app's main process.
package com.tencent.qimei.process;

public class ProcessChecker {
    public static boolean isMainProcess() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            String process = (String) at.getMethod("currentProcessName").invoke(null);
            String pkg = (String) at.getMethod("currentPackageName").invoke(null);
            return process == null || pkg == null || process.equals(pkg);
        } catch (Throwable t) {
            return true;
        }
    }
}
