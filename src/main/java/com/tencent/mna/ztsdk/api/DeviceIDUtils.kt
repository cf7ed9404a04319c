/*
 * Holds a shared device ID behind synchronized access and derives a numeric key from it. It also
 * reads device model, manufacturer and brand lazily, once each, logging on the first read.
 */
package com.tencent.mna.ztsdk.api

import android.os.Build
import android.text.TextUtils
import com.tencent.mati.MatiDeviceInfo
import com.tencent.mna.ztsdk.core.log.ZTLog

object DeviceIDUtils {

    @Volatile
    var deviceID: String = ""
        @Synchronized get

    @Synchronized
    set

    private fun hashToKey(x: Int): Long {
        return x.toLong()
    }

    /**
     * An empty ID gives 0; otherwise the key is the String hashCode widened to Long, so it always
     * stays within Int range.
     */
    val deviceKey: Long
        get() {
            val deviceID = deviceID
            if (!TextUtils.isEmpty(deviceID)) {
                return hashToKey(deviceID.hashCode())
            }
            return 0
        }
    val MODEL by lazy {
        ZTLog.e("ZTReport", "MODEL")
        MatiDeviceInfo.getModel("com.tencent.mna.ztsdk.api.DeviceIDUtils${'$'}MODEL${'$'}2.invoke")
    }
    val MANUFACTURER by lazy {
        ZTLog.e("ZTReport", "MANUFACTURER")
        Build.MANUFACTURER
    }
    val BRAND by lazy {
        ZTLog.e("ZTReport", "BRAND")
        Build.BRAND
    }
}
