/*
 * Runs PullLogHelper's upload check, in the main process only, at two points: on every
 * ON_PLATFORM_ACCOUNT_LOGIN event, and once through the Runnable handed to ThreadPool.executeDelayed with 5000
 * during init. Both paths end in checkUploadLog, so neither fires until init has run with a
 * Context.
 */
package com.tencent.gamehelper.log;

import android.content.Context;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.MainProcessChecker;

import kotlin.Unit;

/**
 * @describe 打印日志收集上报
 */
public class LogReporterInitor {
  /**
   * Set by init; stays null when init ran outside the main process.
   */
  private static EventHandleHelper loginEventHandler;

  private static void checkUploadLog(Context context) {
    PullLogHelper.INSTANCE.checkUploadLog(context);
  }

  public static void init(Context context) {
    if (!MainProcessChecker.isMainProcess(context)) return;

    // 登录后检查日志上报
    loginEventHandler =
        EventHandleHelper
            .createDefault()
            .registerEventIds(EventId.ON_PLATFORM_ACCOUNT_LOGIN)
            .addEventIdHandler((id, obj) -> onAccountLogin((EventId) id, obj));

    // 启动延时
    ThreadPool.executeDelayed(() -> onLaunchDelay(context), 5000);
  }

  private static Unit onAccountLogin(EventId id, Object obj) {
    LogUtil.d("LogReporterInitor", "ON_PLATFORM_ACCOUNT_LOGIN checkUploadLog");
    checkUploadLog(AppContextHolder.getContext());
    // The null return serves as the handler lambda's Unit result.
    return null;
  }

  private static void onLaunchDelay(Context context) {
    LogUtil.d("LogReporterInitor", "launch delay checkUploadLog");
    checkUploadLog(context);
  }
}
