/*
 * Kills the app's process once it has stayed in the background longer than a remotely configured
 * number of minutes, on Android 14 (API 34) and above only. applyConfig reads the setting and then
 * either tears everything down, or registers a broadcast receiver and an app-state listener. Going
 * to the background arms two timers with the same delay: a main-thread Handler post, and an exact
 * AlarmManager alarm that sends a broadcast back to that receiver. Returning to the foreground
 * cancels both. Whichever timer fires first while inBackground is still set finishes the top
 * activity, kills the other processes and ends this one. All of this state lives in the single
 * instance returned by getOrCreate.
 */
package com.tencent.gamehelper.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import com.tencent.bible.app.ActivityTracker
import com.tencent.bible.app.AppStatusManager
import com.tencent.bible.app.AppStatusManager.AppStatusListener
import com.tencent.common.log.TLog
import com.tencent.gamehelper.MainApplication
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.shiply.RDeliveryManager

/**
 * 后台超时管理器
 * 用于管理应用在后台时间过长后主动杀死主进程的功能
 * 仅在Android 14及以上版本启用
 *
 * 使用单例模式确保全局使用同一个实例
 */
class BackgroundTimeoutManager private constructor() {
    // Handler用于在主线程执行定时任务
    private val handler: Handler = Handler(Looper.getMainLooper())

    // 超时回调Runnable
    private val timeoutRunnable: Runnable = Runnable { this.onHandlerTimeout() }

    // 超时时间（毫秒）
    private var timeoutMillis: Long = 0

    // 标记应用是否已进入后台
    private var inBackground: Boolean = false

    // 标记广播接收器是否已注册
    private var receiverRegistered: Boolean = false

    /**
     * 应用配置
     * 读取远程配置，开启或关闭后台超时功能
     */
    fun applyConfig() {
        // UPSIDE_DOWN_CAKE is API 34. Below it the method returns before touching any state, so
        // nothing is registered and any earlier state of this instance is left as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { //android 14
            TLog.d(TAG, "Background timeout feature is only available on Android 14 and above")
            return
        }

        // 从远程配置获取超时时间
        val timeoutMinutes = RDeliveryManager.getIntByKey(
            "backgroundMaxMinForForceQuit",
            -1
        )

        // A missing key (the -1 default), zero and negative values all switch the feature off.
        // stopFeature cancels both timers, unregisters the receiver and clears the background
        // flag.
        if (timeoutMinutes <= 0) {
            TLog.d(TAG, "Background timeout feature is disabled")
            // 如果功能关闭，取消所有任务
            stopFeature()
            return
        }

        // 设置超时时间
        timeoutMillis = timeoutMinutes * 60 * 1000L // 转换为毫秒

        // timeoutMillis above is minutes times 60 times 1000L, and the last factor widens the
        // result to Long, so a config value of 30 gives 1,800,000 ms. The Handler post and the
        // alarm both use this same delay.
        TLog.d(
            TAG,
            "Background timeout feature enabled with duration: " + timeoutMinutes + " minutes"
        )

        // 注册广播接收器
        registerTimeoutReceiver()

        // 注册应用状态监听器
        AppStatusManager.getInstance(MainApplication.getMainApplication())
            .addListener(appStateListener)
    }

    /**
     * 停止后台超时功能
     */
    private fun stopFeature() {
        // Resetting inBackground lets a later onAppBackground arm the timers again, because
        // startTimeoutTimers ignores every call while the flag is set.
        cancelTimeout()
        unregisterTimeoutReceiver()
        inBackground = false
        timeoutMillis = 0
    }

    /**
     * 取消超时任务（handler和alarm都取消）
     */
    private fun cancelTimeout() {
        // 取消Handler任务
        handler.removeCallbacks(timeoutRunnable)
        // 取消AlarmManager任务
        cancelAlarm()
    }

    /**
     * 应用状态监听器
     * 监听应用进入前台和后台事件
     */
    private val appStateListener: AppStatusListener = object : AppStatusListener {
        /**
         * 应用进入后台
         */
        override fun onAppBackground() {
            TLog.d(TAG, "AppStateMonitor: onAppEnterBackground")
            // Every background transition goes through startTimeoutTimers, which drops a repeated
            // background event. A second event therefore cannot push the deadline back or stack a
            // second Handler post.
            startTimeoutTimers()
        }

        /**
         * 应用进入前台
         */
        override fun onAppForeground() {
            TLog.d(TAG, "AppStateMonitor: onAppEnterForeground")
            // Both timers are cancelled, so the countdown starts again from the full timeoutMillis
            // at the next background transition.
            stopTimeoutTimers()
        }
    }

    /**
     * 启动超时定时器
     * 两个定时器分别是 handler 和 alarm, alarm 用于兜底
     */
    private fun startTimeoutTimers() {
        // This guard makes arming happen once per background stay.
        if (inBackground) {
            return
        }
        // 功能关闭时不启动定时器
        if (timeoutMillis <= 0) {
            return
        }
        inBackground = true
        // Handler delays are counted in uptime, which stops while the device sleeps, so this post
        // can fire late. The alarm below counts elapsedRealtime, which keeps running through
        // sleep.
        handler.postDelayed(timeoutRunnable, timeoutMillis)
        // 同时使用AlarmManager兜底
        scheduleTimeoutAlarm()
        TLog.d(TAG, "App entered background, started timeout timers")
    }

    /**
     * 停止超时定时器
     */
    private fun stopTimeoutTimers() {
        // Only a real change from background to foreground cancels anything. Clearing the flag
        // also disarms onHandlerTimeout and the receiver, since both check it before killing.
        if (!inBackground) {
            return
        }
        inBackground = false
        // 取消所有定时器（handler和alarm）
        cancelTimeout()
        TLog.d(TAG, "App entered foreground, cancelled timeout timers")
    }

    /**
     * 调度AlarmManager超时任务
     */
    private fun scheduleTimeoutAlarm() {
        // This is the same API 34 floor as in applyConfig; below it no alarm is scheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { //android 14
            return
        }

        // Any exception from the alarm service, such as a SecurityException when exact alarms are
        // not allowed, is only logged. The Handler post made just before it stays in place.
        try {
            val context = MainApplication.getMainApplication()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(ACTION_TIMEOUT)
            // Action, request code 0 and flags match cancelAlarm exactly. PendingIntent equality
            // compares the action and request code, so both methods get the same token, and
            // FLAG_UPDATE_CURRENT reuses it instead of creating a new one on each transition.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // doze模式下也能触发alarm
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + timeoutMillis,
                pendingIntent
            )
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to schedule alarm", e)
        }
    }

    /**
     * 取消AlarmManager任务
     */
    private fun cancelAlarm() {
        try {
            val context = MainApplication.getMainApplication()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(ACTION_TIMEOUT)
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // This cancel removes the alarm set in scheduleTimeoutAlarm because the PendingIntent
            // is rebuilt with the same action and request code.
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to cancel alarm", e)
        }
    }

    /**
     * Handler超时回调
     */
    private fun onHandlerTimeout() {
        // 检查应用是否真的在后台
        if (inBackground) {
            // Because of the flag check above, a callback that runs after the app is back in the
            // foreground does nothing.
            TLog.d(TAG, "Handler timeout triggered, killing main process")
            // 杀死主进程
            killMainProcess()
        }
    }

    /**
     * 注册超时广播接收器
     */
    private fun registerTimeoutReceiver() {
        // receiverRegistered is set only after registerReceiver succeeds. Repeated applyConfig
        // calls register the receiver once, and a failed attempt is retried on the next call.
        if (receiverRegistered) {
            return
        }

        try {
            val filter = IntentFilter(ACTION_TIMEOUT)
            // Android 13+ 需要指定导出FLAG
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Context.RECEIVER_NOT_EXPORTED else 0
            // RECEIVER_NOT_EXPORTED admits only broadcasts sent by this app. That includes the
            // alarm's PendingIntent, which is sent under the app's own identity.
            MainApplication.getMainApplication()
                .registerReceiver(timeoutReceiver, filter, flags)
            receiverRegistered = true
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to register timeout receiver", e)
        }
    }

    /**
     * 取消注册超时广播接收器
     */
    private fun unregisterTimeoutReceiver() {
        if (!receiverRegistered) {
            return
        }

        try {
            MainApplication.getMainApplication().unregisterReceiver(timeoutReceiver)
            // The flag is cleared only on success, so a failed unregister is attempted again on
            // the next stopFeature.
            receiverRegistered = false
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to unregister timeout receiver", e)
        }
    }

    /**
     * 超时广播接收器
     */
    private val timeoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action check ignores any other intent. The inBackground check ignores an alarm
            // that arrives after the app has returned to the foreground.
            if (ACTION_TIMEOUT == intent.action && inBackground) {
                TLog.d(TAG, "Alarm timeout triggered, killing main process")
                // 杀死主进程
                killMainProcess()
            }
        }
    }

    /**
     * 杀死主进程
     */
    private fun killMainProcess() {
        /**
         * 杀死主进程
         *  1. 收起所有activity
         *  2. 杀死其他进程
         */
        try {
            // The steps run in order: finish the top activity and remove its task, then call
            // killAllOtherProcess, and only then end this process, which is the one running these
            // steps.
            ActivityTracker.getInstance(AppContextHolder.getContext())?.let {
                it.topActivity?.finishAndRemoveTask()
            }

            ActivityTracker.getInstance(AppContextHolder.getContext())
                .killAllOtherProcesses()

            // System.exit(0) follows killProcess as a second way to end the process. If any step
            // throws, the exception is only logged and the process keeps running.
            Process.killProcess(Process.myPid())
            // 确保进程被终止
            System.exit(0)
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to kill process", e)
        }
    }

    companion object {
        private const val TAG = "BackgroundTimeoutManager"

        // 广播Action
        private const val ACTION_TIMEOUT = "com.tencent.gamehelper.ACTION_TIMEOUT"

        // 单例实例
        @Volatile
        private var instance: BackgroundTimeoutManager? = null

        /**
         * 获取单例实例
         * 使用双重检查锁定模式确保线程安全
         * @return BackgroundTimeoutManager实例
         */
        fun getOrCreate(): BackgroundTimeoutManager {
            // The @Volatile read skips the lock once the instance exists. The second null check
            // inside synchronized stops two threads that both saw null from creating two
            // instances.
            return instance ?: synchronized(this) {
                instance ?: BackgroundTimeoutManager().also { instance = it }
            }
        }
    }
}
