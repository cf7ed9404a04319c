/*
 * Works out, once per process, the current process name and whether it is the application's main
 * process, caching the results in static volatile fields. The name is read from
 * /proc/<pid>/cmdline. The main-process test compares that name with the process name in
 * ApplicationInfo. The suffix is the part after the colon, or "main" for the main process.
 * ModuleManager uses isMainProcess and getProcessSuffix to decide which modules to load.
 */
package com.tencent.bible.aml;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

abstract class ProcessUtils {

    private static volatile boolean mainProcess = false;
    private static volatile boolean processChecked = false;
    private static volatile String processName = null;
    private static volatile String cachedProcessSuffix = null;

    /**
     * The check and the set are not locked together, so two threads may both compute the result,
     * but both derive the same value from the cached name.
     */
    static boolean isMainProcess(Context context) {
        if (!processChecked) {
            String p = getProcessName(context);
            // A null name counts as not main.
            mainProcess = p != null && p.equals(context.getApplicationInfo().processName);
            processChecked = true;
        }
        return mainProcess;
    }

    static String getProcessName(Context context) {
        // Double-checked lock: the file is read once when the read succeeds; a null result is not
        // remembered, so the next call reads again.
        if (processName != null) return processName;
        synchronized (ProcessUtils.class) {
            if (processName == null) {
                String p = readProcessName(context);
                processName = p;
                return p;
            }
        }
        return processName;
    }

    static String getProcessSuffix(Context context) {
        if (cachedProcessSuffix != null) return cachedProcessSuffix;
        synchronized (ProcessUtils.class) {
            if (cachedProcessSuffix == null) {
                if (isMainProcess(context)) {
                    cachedProcessSuffix = "main";
                    return cachedProcessSuffix;
                }
                String p = getProcessName(context);
                String[] ss = p.split(":");
                // A name without a colon part gets the fallback. That fallback is returned but not
                // cached, so every later call repeats this check.
                if (ss.length < 2) {
                    return "unknow";
                }
                cachedProcessSuffix = ss[1];
                return cachedProcessSuffix;
            }
        }
        return cachedProcessSuffix;
    }

    private static String readProcessName(Context context) {
        int pid = Process.myPid();
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends each argument with a NUL byte; trim removes that trailing padding
                // along with any whitespace.
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            // Any read failure yields the fallback name instead of null.
            processName = "unknow";
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

}
