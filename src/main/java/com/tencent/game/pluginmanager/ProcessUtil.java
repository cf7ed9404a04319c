/*
 * Answers process and task questions through ActivityManager. It checks whether this process has
 * foreground or visible importance, whether the front task starts from one of the app's entry
 * activities, whether a process with a given name is running, and whether the push-intent handling
 * activity sits alone in the app task. isAppRunning reduces to isProcessRunning with the package
 * name, and isPushHandlerOnTop checks isAppInForeground first. Results and failures are logged
 * through TLog.
 */
package com.tencent.game.pluginmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainActivityFlutter;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.utils.AppDuration;
import com.tencent.gamehelper.xgpassthrough.PrePendingIntentHandleActivity;

import java.util.Arrays;
import java.util.List;

// 进程工具类
public class ProcessUtil {

    /**
     * 判断应用是否处于前台
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in the info for the calling process. Any exception makes the
            // method return false.
            ActivityManager.getMyMemoryState(processInfo);
            TLog.i("ProcessUtil", "importance:" + processInfo.importance);
            return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前任务栈的根Activity是否为WelcomeActivity、LoginActivity、MainActivity或MainActivityFlutter
     */
    public static boolean isTopActivityLauncher(Context context) {
        // A null context or an empty account returns false before any system query.
        if (context == null) {
            return false;
        }
        if (AppDuration.isAccountEmpty()) {
            return false;
        }
        Class[] array = new Class[]{WelcomeActivity.class, LoginActivity.class, MainActivity.class, MainActivityFlutter.class};
        List<Class> topActivity = Arrays.asList(array);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one; on current platform versions this list covers
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        boolean tt = false;
        if (list != null && list.size() != 0) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            TLog.i("ProcessUtil", "info1.baseActivity = " + info.baseActivity);
            // Each entry class is resolved to a ComponentName and compared with the task's root
            // activity. The first match returns true; no match, or an empty task list, returns
            // false.
            for (Class item : topActivity) {
                Intent intent = new Intent(context, item);
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                if (info.baseActivity.equals(componentName)) {
                    tt = true;
                    break;
                } else {
                    tt = false;
                }
            }
        }
        return tt;
    }

    public static boolean isAppRunning(Context context) {
        // Matches only a process whose name equals the package name, which is the default process
        // name.
        return isProcessRunning(context, AppContextHolder.getContext().getPackageName());
    }

    /**
     * Returns true when the app is not in the foreground, when reading task info throws, or when
     * the first app task holds exactly one activity whose top name matches
     * PrePendingIntentHandleActivity's class name. Otherwise it returns false.
     */
    public static boolean isPushHandlerOnTop(){
        Context context = AppContextHolder.getContext();
        if (isAppInForeground(context)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String topActivityName = null;
            String pushHandleActivityName = null;
            int num = -1;
            try {
                // An empty task list makes get(0) throw, and the catch turns that into true.
                ActivityManager.AppTask appTask = am.getAppTasks().get(0);
                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                num = info.numActivities;
                topActivityName = info.topActivity != null ? info.topActivity.getShortClassName() : null;
                pushHandleActivityName = PrePendingIntentHandleActivity.class.getName();
                TLog.d("lauchAppTest", "num:" + num + ",topActivityName:" + topActivityName + ",pushHandleActivityName:" + pushHandleActivityName);
                //堆栈里面只有一个activity,并且,PrePendingIntentHandleActivity在堆栈顶
                if (num == 1 && TextUtils.equals(topActivityName, pushHandleActivityName)) {
                    return true;
                }
            } catch (Exception e) {
                TLog.e("lauchAppTest", e.getMessage());
                return true;
            }
        } else {
            TLog.d("lauchAppTest", "app is not running ");
            return true;
        }
        return false;
    }

    /**
     * Compares each running process name exactly; a null process list returns false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
