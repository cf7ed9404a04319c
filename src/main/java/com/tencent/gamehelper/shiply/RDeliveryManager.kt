/*
 * Wraps one RDelivery client for the whole process and exposes its switches and typed config
 * values, returning the caller's default whenever the client is absent. init builds the client
 * from app config and device data and registers two callbacks. A local-data callback sets
 * localReady, and a full-remote callback sets remoteReady and remoteSuccess. switchUserId resets
 * both stages and bumps a request counter, so callbacks still arriving from an earlier init or
 * switch are recognised as stale by isCurrentRequest and ignored. Listeners learn about readiness
 * and remote results through onReady and onResult, and addListener replays whatever state has
 * already been reached.
 */
package com.tencent.gamehelper.shiply

import android.app.Application
import android.os.Build
import com.tencent.bible.utils.BibleUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.AppVersion
import com.tencent.common.util.DeviceInfoUtils
import com.tencent.common.util.LogUtil
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.mati.MatiDeviceInfo
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.dependencyimpl.MmkvStorage
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object RDeliveryManager {

    /**
     * Stays null until init runs with both appId and appKey present; while null, every getter
     * returns its default and bindUserListener does nothing.
     */
    private var client: com.tencent.rdelivery.b_2? = null

    @Volatile
    private var localReady = false

    @Volatile
    private var remoteReady = false

    /**
     * Only meaningful once remoteReady is true; both are reset together by switchUserId.
     */
    @Volatile
    private var remoteSuccess = false

    /**
     * Compared against the user id captured by each callback, so a callback for a previous user is
     * rejected even if the counter matches.
     */
    @Volatile
    private var userId: String? = null

    /**
     * Holds the request id of the latest switchUserId; onFullRemoteData serves pendingListener
     * only while this equals the counter.
     */
    @Volatile
    private var switchToken = 0L

    /**
     * Receives a single onResult and is then cleared; a newer switchUserId replaces it.
     */
    private var pendingListener: ShiplyListener? = null

    /**
     * Copy-on-write lets callbacks iterate while other threads add listeners; entries are never
     * removed.
     */
    private val listeners: MutableList<ShiplyListener> = CopyOnWriteArrayList()

    /**
     * init reads the counter without incrementing it, and each switchUserId increments it.
     * Example: init captures 0, a switch raises it to 1, and the init local callback then fails
     * the check and is ignored.
     */
    private val requestCounter = AtomicLong(0)

    @JvmStatic
    fun isReady(): Boolean {
        // True only after the local callback and a remote result have both arrived since the last
        // init or switch.
        return localReady && remoteReady
    }

    private fun isCurrentRequest(requestId: Long, requestUserId: String?): Boolean {
        return requestCounter.get() == requestId && userId == requestUserId
    }

    @JvmStatic
    fun isRemoteSuccess(): Boolean {
        return remoteSuccess
    }

    @JvmStatic
    fun isOnByKey(key: String): Boolean {
        return isOnByKeyWithFallback(key)
    }

    @JvmStatic
    fun isOnByKeyDefault(key: String, fallback: Boolean): Boolean {
        return isOnByKeyWithFallback(key, fallback = fallback)
    }

    @JvmStatic
    fun isOnByKeyWithFallback(key: String, fallback: Boolean = false, fallbackForRemote: Boolean = false): Boolean {
        var getFallback = fallback
        client?.let {
            getFallback = it.v(key, fallback, fallbackForRemote)
        }
        TLog.i("RDeliveryManager", "isOnByKey:$key, value:$getFallback")
        return getFallback
    }

    @JvmStatic
    fun isRemoteReady(): Boolean = remoteReady

    private fun onFullRemoteData(success: Boolean, reason: String?) {
        // A remote result that arrives before the local callback, including one arriving just
        // after a switch reset localReady, is dropped and leaves remoteReady false.
        if (!localReady) {
            TLog.w("RDeliveryManager", "ignore full remote result before local data ready")
            return
        }

        remoteReady = true
        remoteSuccess = success

        if (success) {
            TLog.i("RDeliveryManager", "onFullRemoteData success")
        } else {
            TLog.i("RDeliveryManager", "onFullRemoteData failed:$reason")
        }

        // Every registered listener gets onResult on each remote delivery, not just the first.
        for (listener in listeners) {
            listener.onResult(success)
        }

        val listener = pendingListener
        if (listener != null && switchToken == requestCounter.get()) {
            listener.onResult(success)
            pendingListener = null
        }
    }

    @JvmStatic
    fun bindUserListener(userId: String, localListener: com.tencent.rdelivery.listener.d_2?) {
        client?.let {
            it.E(userId, localListener)
        }
    }

    @JvmStatic
    fun getBool(key: String): Boolean {
        return getBoolByKey(key)
    }

    @JvmStatic
    fun getBoolByKey(key: String, defaultValue: Boolean  = false, fallbackForRemote: Boolean = false): Boolean {
        var data: RDeliveryData? = null
        client?.let {
            // The lookup passes null as default, so defaultValue is applied only when no data or
            // no value comes back.
            data = it.r(key, null, fallbackForRemote)
        }
        LogUtil.d("RDeliveryManager", "getBoolByKey:$data")
        val value = data?.b()
        // Numeric strings are read as counts: "1" and "5" give true, while "0" and "-3" give
        // false. Other strings go through toBoolean, so only "true", in any case, gives true.
        val intValue = value?.toIntOrNull()
        if (intValue != null) {
            return intValue > 0
        }
        return data?.b()?.toBoolean() ?: defaultValue
    }

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float): Float {
        return getFloatByKey(key, defaultValue)
    }

    @JvmStatic
    fun getFloatByKey(key: String, defaultValue: Float = 0f, fallbackForRemote: Boolean = false): Float {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.l(key, defaultValue, fallbackForRemote)
        }
        return getFallback
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        return getIntByKey(key, defaultValue)
    }

    @JvmStatic
    fun getIntByKey(key: String, defaultValue: Int = 0, fallbackForRemote: Boolean = false): Int {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.m(key, defaultValue, fallbackForRemote)
        }
        TLog.i("RDeliveryManager", "getIntByKey:$key, value:$getFallback")
        return getFallback
    }

    @JvmStatic
    fun getJsonArray(key: String, defaultValue: JSONArray? = null, fallbackForRemote: Boolean = false): JSONArray? {
        var getFallback = defaultValue
        client?.let {
            // A null result from the client also falls back to defaultValue, as do the object,
            // data and string getters below.
            getFallback = it.n(key, defaultValue, fallbackForRemote) ?: defaultValue
        }
        return getFallback
    }

    @JvmStatic
    fun getJsonObject(key: String, defaultValue: JSONObject? = null, fallbackForRemote: Boolean = false): JSONObject? {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.o(key, defaultValue, fallbackForRemote) ?: defaultValue
        }
        return getFallback
    }

    @JvmStatic
    fun getLongByKey(key: String, defaultValue: Long = 0L, fallbackForRemote: Boolean = false): Long {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.p(key, defaultValue, fallbackForRemote)
        }
        return getFallback
    }

    @JvmStatic
    fun getRDeliveryData(key: String, defaultValue: RDeliveryData?, fallbackForRemote: Boolean): RDeliveryData? {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.r(key, defaultValue, fallbackForRemote) ?: defaultValue
        }
        return getFallback
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String? = "", fallbackForRemote: Boolean = false): String? {
        var getFallback = defaultValue
        client?.let {
            getFallback = it.t(key, defaultValue, fallbackForRemote) ?: defaultValue
        }
        return getFallback
    }

    @JvmStatic
    fun getAllConfigs(fullRemote: Boolean = true) : Map<String, RDeliveryData>{
        var getFallback: Map<String, RDeliveryData> = emptyMap()
        client?.let {
            getFallback = it.j(fullRemote) ?: getFallback
        }
        return getFallback
    }

    @JvmStatic
    fun init(context: Application) {
        // Falls back to "0" when no user provider or user id is available.
        val currentUserId = ShiplyUserHolder.getUserProvider()?.getUserId() ?: "0"
        userId = currentUserId
        val requestId = requestCounter.get()
        val appId = AppConfig.getString("shiplyAppId")
        val appKey = AppConfig.getString("shiplyAppKey")
        val packageName = context.packageName
        val version = AppVersion.getDisplayVersion(context) ?: ""
        val is64Cpu = DeviceInfoUtils.is64BitArch()
        val isDebug = BibleUtils.isDebug(AppContextHolder.getContext())
        // Release and pre-release builds pass null; all other environments pass "1".
        val env =
            if (EnvironmentManager.isRelease() || EnvironmentManager.isPre()) null else "1"
        LogUtil.d(
            "RDeliveryManager",
            "init appId:$appId, packageName:$packageName, version:$version, userId:$currentUserId, is64Cpu:$is64Cpu, isDebug:$isDebug, env:$env"
        )
        // Returns before any client exists, leaving every getter on defaults and both ready flags
        // false.
        if (appId == null || appKey == null) {
            return
        }

        // Both update strategies are combined into one bit mask with a bitwise or.
        val flags =
            RDeliverySetting.UpdateStrategy.START_UP.value or RDeliverySetting.UpdateStrategy.PERIODIC.value
        val setting = RDeliverySetting.Builder()
            .R(appId)
            .S(appKey)
            .p0(currentUserId)
            .h0(isDebug)
            .o0(flags)
            .n0(4 * 60 * 60)
            .T(packageName)
            .f0(version)
            .b0(MatiDeviceInfo.getModel("com.tencent.gamehelper.shiply.RDeliveryManager.init"))
            .i0(env)
            .a0(Build.MANUFACTURER)
            .P(Build.VERSION.SDK_INT.toString())
            .g0(is64Cpu)
            .c0(true)
            .a()

        val rDelivery = com.tencent.rdelivery.a_2(
            com.tencent.rdelivery.dependencyimpl.c_2(context),
            MmkvStorage.b_2(),
            com.tencent.rdelivery.dependencyimpl.a_2(),
            com.tencent.rdelivery.dependencyimpl.e_2()
        )
        // The local callback is checked against the counter and user captured above; if current,
        // it sets localReady and notifies listeners, but pendingListener is left untouched.
        client = com.tencent.rdelivery.b_2.q.a(context, setting, rDelivery, object : com.tencent.rdelivery.listener.d_2 {
            override fun a() {
                if (!isCurrentRequest(requestId, currentUserId)) {
                    TLog.w(
                        "RDeliveryManager",
                        if (EnvironmentManager.isSwitchable()) {
                            "ignore stale init local callback userId:$currentUserId"
                        } else {
                            "ignore stale init local callback"
                        }
                    )
                    return
                }
                TLog.i("RDeliveryManager", "LocalDataInit onInitFinish")
                localReady = true
                for (listener in listeners) {
                    listener.onReady()
                }
            }
        })
        // Both remote outcomes are funnelled into onFullRemoteData, which also enforces the
        // local-first order.
        client?.C(object : com.tencent.rdelivery.listener.b_2 {
            override fun a(reason: String) {
                onFullRemoteData(false, reason)
            }

            override fun onSuccess() {
                onFullRemoteData(true, null)
            }
        })
    }

    /**
     * The counter and userId are updated before the flags are reset, so any in-flight callback
     * from an older request already fails isCurrentRequest. isReady then stays false until this
     * switch's local callback and the next remote result arrive.
     */
    fun switchUserId(userId: String, listener: ShiplyListener?) {
        TLog.i(
            "RDeliveryManager",
            if (EnvironmentManager.isSwitchable()) {
                "setUserId:$userId"
            } else {
                "setUserId"
            }
        )

        val requestId = requestCounter.incrementAndGet()
        this.userId = userId

        localReady = false
        remoteReady = false
        remoteSuccess = false

        switchToken = requestId
        pendingListener = listener

        bindUserListener(userId, object : com.tencent.rdelivery.listener.d_2 {
            override fun a() {
                // userId here is the parameter captured by the closure, compared against the
                // field, which a later switch may have changed.
                if (!isCurrentRequest(requestId, userId)) {
                    TLog.w(
                        "RDeliveryManager",
                        if (EnvironmentManager.isSwitchable()) {
                            "ignore stale switchUserId local callback userId:$userId"
                        } else {
                            "ignore stale switchUserId local callback"
                        }
                    )
                    return
                }

                TLog.i(
                    "RDeliveryManager",
                    if (EnvironmentManager.isSwitchable()) {
                        "RDelivery switchUserId finished userId:$userId"
                    } else {
                        "RDelivery switchUserId finished"
                    }
                )
                localReady = true
                // The switch's own listener gets onReady here; its onResult comes later from
                // onFullRemoteData.
                listener?.onReady()

                for (callback in listeners) {
                    callback.onReady()
                }
            }
        })
    }

    /**
     * ui任务可只监听机工onReady，业务数据任务监听onResult后，需判断结果
     */
    fun addListener(listener: ShiplyListener) {
        // A listener added after either stage is reached gets onReady and/or onResult immediately,
        // and it will still receive onResult again on later remote deliveries.
        listeners.add(listener)
        if (localReady) {
            listener.onReady()
        }

        if (remoteReady) {
            listener.onResult(remoteSuccess)
        }
    }
}
