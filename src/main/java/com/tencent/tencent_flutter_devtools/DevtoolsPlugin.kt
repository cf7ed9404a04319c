/*
 * Answers devtools queries from Dart: the OS version, the display refresh rate, the VM service URI
 * and a memory snapshot. The memory snapshot is gathered on a background HandlerThread, and the
 * JSON reply is posted back to the main thread. The companion holds that thread, the
 * ActivityManager and a reference count, so several engines share one worker that quits when the
 * last engine detaches.
 */
package com.tencent.tencent_flutter_devtools

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.WindowManager
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * DevtoolsPlugin
 */
class DevtoolsPlugin : FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel
  private var workerHandler: Handler? = null
  private val mainHandler:Handler = Handler(Looper.getMainLooper())

  /**
   * Creates the handler lazily on the worker's looper, which requires startWorker to have created
   * workerThread.
   */
  private fun getWorkerHandler():Handler {
    if (workerHandler == null) {
      workerHandler = Handler(workerThread!!.looper)
    }
    return workerHandler!!
  }

  private fun requestSysUsage(result: Result) {
    getWorkerHandler().post{ collectSysUsage(result)}
  }

  private fun collectSysUsage(result: Result) {
    val procPssKb = getProcessTotalPss()

    val m = ActivityManager.MemoryInfo()
    if (activityManager != null) {
      activityManager!!.getMemoryInfo(m)
    }
    // Byte counts are converted to MiB, and a warning is raised once system-wide use exceeds 70%
    // of total RAM. For example, with 4096 MiB total and 1024 MiB free, 3072 > 2867.2 gives true.
    val cur = m.totalMem * 0.7 / 0x100000.toDouble()
    val usd = (m.totalMem - m.availMem) / 0x100000.toDouble()
    val isWarn = usd > cur

    val msg = Message()
    val sb = StringBuilder()
    sb.append("{\"mem\":")

    // PSS arrives in KiB and is sent in MiB, so 204800 KiB yields {"mem":200.0,
    // "isLowMemoryWarn":false} when there is no warning.
    sb.append(procPssKb * 1.0 / 1024.0)
    sb.append(", \"isLowMemoryWarn\":")

    sb.append(isWarn)
    sb.append("}")
    msg.obj = sb.toString()
    // The reply is posted to the main looper because MethodChannel results are delivered on the
    // platform thread. The Message only carries the string.
    mainHandler.post(){ replyWithUsage(result, msg) }
  }

  private fun replyWithUsage(result: Result, msg: Message) {
    result.success(msg.obj)
  }

  private fun getProcessTotalPss(): Int{
    val memInfos = activityManager?.getProcessMemoryInfo(intArrayOf(Process.myPid()))
    // Returns 0 when no ActivityManager was obtained or no entry comes back.
    return if (memInfos == null || memInfos.isEmpty()) {
      0
    } else memInfos[0].totalPss
  }

  override fun onAttachedToEngine(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
  ) {
    startWorker(flutterPluginBinding.applicationContext)
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tencent_flutter_devtools")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    stopWorker()
  }

  override fun onMethodCall(
    call: MethodCall,
    result: Result
  ) {
    if (call.method == "getPlatformVersion") {
      result.success("Android " + Build.VERSION.RELEASE)
    } else if (call.method == "getRefreshRate") {
      val refreshRate = (appContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate
      result.success(refreshRate)
    } else if (call.method == "getFlutterSvrUri") {
      val uri = FlutterJNI.getVMServiceUri()
      // A null or empty URI is reported as error UNAVAILABLE rather than as a success.
      if (uri.isNullOrEmpty()) {
        result.error("UNAVAILABLE", "get observatory uri fail!", null)
      } else {
        result.success(uri)
      }
    } else if (call.method == "getSysUsage") {
      requestSysUsage(result)
    } else {
      result.notImplemented()
    }
  }

  companion object {
    // 私有成员变量
    private var appContext: Context? = null
    private var workerThread: HandlerThread? = null
    @Volatile private var refCount: Int = 0
    private var activityManager: ActivityManager? = null

    @Synchronized
    private fun startWorker(context: Context) {
      appContext = context.applicationContext
      // Every attach increments the count and overwrites appContext, but only the first attach
      // creates the thread and looks up the ActivityManager.
      refCount += 1
      if (workerThread == null) {
        val t = HandlerThread("FlutterDevToolMem")
        t.start()
        workerThread = t
        val am = context.getSystemService(Context.ACTIVITY_SERVICE)
        if (am is ActivityManager) {
          activityManager = am
        } else {
          activityManager = null
        }
      }
    }

    @Synchronized
    private fun stopWorker() {
      refCount -= 1
      // Only the last detach quits the looper and clears the reference, so a later attach starts a
      // new thread.
      if (refCount <= 0) {
        workerThread?.quit()
        workerThread = null
      }
    }
  }
}
