/*
 * Decides once per process whether the device is strong enough for the chat view platform view,
 * and caches the answer. compute reads the SDK level, the low-RAM flag, the CPU core count and
 * total memory, and passes only when all four checks pass; it logs each check.
 * supportsChatViewPlatformView returns the cached value, or runs compute under a lock.
 */
package com.tencent.gamehelper.flutter.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.tencent.mati.MatiDeviceInfo

object DeviceCapability {

    private const val TAG = "DeviceCapability"

    private const val MIN_SDK = 31
    private const val MIN_CPU_CORES = 8
    private const val RAM_THRESHOLD_BYTES = 6442450944L // 6 GiB

    /**
     * Null means the check has not been computed yet. Volatile lets the unlocked read in
     * supportsChatViewPlatformView see a value that another thread wrote.
     */
    @Volatile
    private var cachedResult: Boolean? = null

    private fun compute(ctx: Context): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Without this service the device counts as unsupported, and that false is cached like any
        // other result.
        if (activityManager == null) {
            Log.w(TAG, "ActivityManager null, fallback to NativeHomeChatHost path")
            return false
        }

        val isLowRamDevice = activityManager.isLowRamDevice
        val processorCount = Runtime.getRuntime().availableProcessors()
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val totalRamBytes = memoryInfo.totalMem
        // This value is used only in the log. The eligibility check below compares exact bytes
        // against the threshold.
        val totalRamGb = totalRamBytes / 1024f / 1024f / 1024f

        val sdkEligible = sdkVersion >= MIN_SDK
        val ramEligible = !isLowRamDevice
        val cpuEligible = processorCount >= MIN_CPU_CORES
        val memEligible = totalRamBytes >= RAM_THRESHOLD_BYTES
        val result = sdkEligible && ramEligible && cpuEligible && memEligible
        Log.i(
            TAG,
            "supportsChatViewPlatformView=$result " +
                    "sdk=$sdkVersion(>=$MIN_SDK:$sdkEligible) " +
                    "lowRam=$isLowRamDevice(notLowRam:$ramEligible) " +
                    "cores=$processorCount(>=$MIN_CPU_CORES:$cpuEligible) " +
                    "ramGb=${"%.2f".format(totalRamGb)}(>=6:$memEligible) " +
                    "model=${MatiDeviceInfo.getModel("com.tencent.gamehelper.flutter.util.DeviceCapability.compute")} " +
                    "brand=${Build.BRAND}"
        )
        return result
    }

    fun supportsChatViewPlatformView(context: Context): Boolean {
        cachedResult?.let { return it }
        return synchronized(this) {
            // The cache is checked again inside the lock, so two threads that both pass the first
            // read still compute only once. compute always receives the application context.
            cachedResult ?: compute(context.applicationContext).also { cachedResult = it }
        }
    }
}
