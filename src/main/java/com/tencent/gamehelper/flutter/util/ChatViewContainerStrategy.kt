/*
 * Decides whether the home chat view uses a native host and reports the result to Flutter as a
 * map. The DeviceCapability check picks the remote switch that applies: the high-end key when the
 * device supports the platform view, and the low-end key otherwise. Every switch stays off until
 * RDeliveryManager reports ready.
 */
package com.tencent.gamehelper.flutter.util

import android.content.Context
import com.tencent.common.log.TLog
import com.tencent.gamehelper.shiply.RDeliveryManager

object ChatViewContainerStrategy {
    private const val TAG = "ChatViewContainerStrategy"

    @JvmStatic
    fun get(context: Context): Map<String, Any> {
        val supportsPlatformView = DeviceCapability.supportsChatViewPlatformView(context)
        val shiplyReady = RDeliveryManager.isReady()

        // These are the fallback values passed to RDeliveryManager. The high-end switch falls back
        // to off and the low-end switch falls back to on.
        val remoteSwitchDefault: Boolean = false
        val lowEndSwitchDefault: Boolean = true

        val highEndSwitchOn: Boolean = shiplyReady &&
                RDeliveryManager.isOnByKeyWithFallback(
                    "enableChatViewNativeHostForHighEnd",
                    remoteSwitchDefault,
                    true
                )
        val lowEndSwitchOn: Boolean = shiplyReady &&
                RDeliveryManager.isOnByKeyWithFallback(
                    "enableChatViewNativeHostForLowEnd",
                    lowEndSwitchDefault,
                    true
                )
        val useNative: Boolean = shiplyReady &&
                (if (supportsPlatformView) highEndSwitchOn else lowEndSwitchOn)

        // The reason follows the same branches that set useNative. For example, a ready device
        // without platform-view support and with the low-end key on gives lowEndShiplyOn, with
        // useNative true.
        val reason = when {
            !shiplyReady -> "shiplyNotReady"
            supportsPlatformView && highEndSwitchOn -> "highEndShiplyOn"
            supportsPlatformView -> "highEndShiplyOff"
            lowEndSwitchOn -> "lowEndShiplyOn"
            else -> "lowEndShiplyOff"
        }
        TLog.i(
            TAG,
            "supportsPlatformView=$supportsPlatformView shiplyReady=$shiplyReady " +
                    "serverLoaded=${RDeliveryManager.isRemoteReady()} " +
                    "serverSuccess=${RDeliveryManager.isRemoteSuccess()} " +
                    "highEndEnabled=$highEndSwitchOn " +
                    "lowEndEnabled=$lowEndSwitchOn " +
                    "useNativeHost=$useNative " +
                    "reason=$reason"
        )
        // Both switch values are returned, even though only one of them decided useNative.
        return mapOf(
            "supportsPlatformView" to supportsPlatformView,
            "useNativeHomeChatHost" to useNative,
            "shiplyReady" to shiplyReady,
            "nativeHostHighEndEnabled" to highEndSwitchOn,
            "nativeHostLowEndEnabled" to lowEndSwitchOn,
            "reason" to reason
        )
    }
}
