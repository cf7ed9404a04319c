/*
 * Starts the TDOS diagnose SDK in the main process once a server config load succeeds and its
 * switch allows it. register must run first: it stores the application context and subscribes to
 * RDeliveryManager. A later successful onServerDataLoadFinish reads enableTDOSDiagnose, which
 * defaults to on. Two AtomicBooleans make registration and start each happen at most once, even
 * across threads. The start step reads the app id and key from AppConfig, builds the SDK settings
 * with DiagnoseLoggerAdapter, and then hands over a user id.
 */
package com.tencent.gamehelper.bugly.diagnose

import android.content.Context

import com.tencent.bible.utils.ProcessUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.DeviceInfoUtils
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.shiply.ShiplyListener

import java.util.concurrent.atomic.AtomicBoolean

object TdLogDiagnoseInitor : ShiplyListener {

    private const val TAG = "TDLogDiagnoseInitor"

    /**
     * It is set before the start attempt, so an aborted start, such as one with an empty key, is
     * never retried.
     */
    private val started = AtomicBoolean(false)
    /**
     * Stays null until register runs; startTdosDiagnose then returns silently.
     */
    private var appContext: Context? = null

    @JvmStatic
    fun register(context: Context) {
        if (!ProcessUtils.isMainProcess(context)) {
            TLog.i(TAG, "skip register: not main process")
            return
        }
        // Only the first call from the main process subscribes, so repeated calls add no duplicate
        // listener.
        if (!registered.compareAndSet(false, true)) return
        appContext = context.applicationContext
        RDeliveryManager.addListener(this)
        TLog.i(TAG, "register: waiting shiply server response to decide start")
    }

    /**
     * A local cached load is ignored; only a successful server response can trigger the start.
     */
    override fun onReady() {}

    override fun onResult(success: Boolean) {
        if (!success) {
            TLog.i(TAG, "onServerDataLoadFinish: server failed, skip start")
            return
        }
        startIfSwitchOn()
    }

    private fun startIfSwitchOn() {
        val enabled = RDeliveryManager.getBoolByKey("enableTDOSDiagnose", true)

        if (!enabled) {
            TLog.i(TAG, "shiply switch off, skip start TDOS_Diagnose")
            return
        }
        if (!started.compareAndSet(false, true)) return

        startTdosDiagnose()
    }
    private fun startTdosDiagnose() {
        val app = appContext ?: return
        try {
            // Missing values become empty strings, which abort the start below.
            val appId = AppConfig.buglyAppId ?: ""
            val appKey = AppConfig.getString("buglyAppKey") ?: ""
            if (appId.isEmpty() || appKey.isEmpty()) {
                TLog.w(TAG, "doStart: empty appId/appKey, abort. appId=$appId")
                return
            }

            // The application context and the built settings (appId, appKey,
            // DiagnoseLoggerAdapter) go to a_2.a before the user id goes to a_2.c.
            com.tencent.tddiag.a_2.a(
                app, com.tencent.tddiag.b_2.a_2()
                    .b(appId)
                    .c(appKey)
                    .d(DiagnoseLoggerAdapter)
                    .a()
            )
            com.tencent.tddiag.a_2.c(resolveUserId(app))

            TLog.i(TAG, "TDOS_Diagnose started. appId=$appId")
        } catch (t: Throwable) {
            TLog.e(TAG, "TDOS_Diagnose start failed", t)
        }
    }

    // Prefers the logged-in account id, falls back to the device id.
    private fun resolveUserId(context: Context): String {
        val accountUid = AccountManager.userId
        // An empty id or "0" falls through to the device id, and a null device id gives an empty
        // string.
        if (accountUid.isNotEmpty() && accountUid != "0") return accountUid
        return DeviceInfoUtils.getStableDeviceId(context) ?: ""
    }

    /**
     * Declared last, but it is still initialised when the object is created, before register can
     * use it.
     */
    private val registered = AtomicBoolean(false)
}
