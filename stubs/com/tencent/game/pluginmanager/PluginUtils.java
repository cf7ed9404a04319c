// Stand-in for the game plugin manager (com.tencent.game.pluginmanager.PluginUtils): process questions. The game
// plugin runs in the process <package>:game; no plugin is loaded by this stand-in, so that process never runs.
package com.tencent.game.pluginmanager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.tencent.gamehelper.global.AppContextHolder;

import java.util.List;

public final class PluginUtils {
    private static final String GAME_PROCESS_SUFFIX = ":game";

    private PluginUtils() {
    }

    /** Name of the calling process. */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getGameProcessName(Context context) {
        return context.getPackageName() + GAME_PROCESS_SUFFIX;
    }

    /** True in the game plugin's process. */
    public static boolean isPluginProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.equals(getGameProcessName(context));
    }

    public static boolean isProcessRunning(Context context, String processName) {
        return ProcessUtil.isProcessRunning(context, processName);
    }

    /** True while the app's main process runs. */
    public static boolean isAppAlive() {
        return ProcessUtil.isAppRunning(AppContextHolder.getContext());
    }
}
