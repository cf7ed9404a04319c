/*
 * Wraps a single permission request. requestPermissions first checks whether everything is already
 * granted; if not, it either hands a rationale handler to the callback or asks the fragment to
 * request the permissions under REQUEST_CODE. The stored permissions let
 * onRequestPermissionsResult report either all-granted or a denial, and the denial's neverAskAgain
 * flag is the negation of the rationale check. A result that arrives before any request is
 * ignored.
 */
package com.tencent.permissionsrequestor

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * 核心权限请求器 - 封装单个权限请求的生命周期
 */
class PermissionRequester(
    private val fragment: Fragment,
    private val callback: PermissionCallback
) {

    /** 权限请求回调接口 */
    interface PermissionCallback {
        fun onRationaleNeeded(request: PermissionRequest.PermissionRequestHandler)
        fun onAllGranted()
        fun onDenied(neverAskAgain: Boolean)
    }

    private var permissions: Array<out String>? = null

    /** 发起权限请求 */
    fun requestPermissions(permissions: Array<out String>) {
        // With no attached activity, nothing is stored and no callback fires.
        if (fragment.activity == null) return
        this.permissions = permissions

        if (PermissionUtils.hasPermissions(fragment.activity!!, *permissions)) {
            callback.onAllGranted()
            return
        }

        if (PermissionUtils.shouldShowRationale(fragment, *permissions)) {
            callback.onRationaleNeeded(RationaleRequest(permissions, fragment, callback))
        } else {
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    /** 处理权限请求结果 */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Ignores results that arrive before a request and results that carry another request
        // code.
        if (permissions == null || requestCode != REQUEST_CODE) return

        if (PermissionUtils.isAllGranted(*grantResults)) {
            callback.onAllGranted()
        } else {
            val shouldShow = PermissionUtils.shouldShowRationale(fragment, *permissions!!)
            // After a denial, no rationale means neverAskAgain; for example, a rationale check of
            // false gives onDenied(true).
            callback.onDenied(!shouldShow)
        }
    }

    /** 权限理由请求 */
    private class RationaleRequest(
        private var permissions: Array<out String>,
        fragment: Fragment,
        callback: PermissionCallback
    ) : PermissionRequest.PermissionRequestHandler {
        /**
         * The handler holds the fragment and callback only weakly, so it does not keep them
         * reachable.
         */
        private val fragmentRef = WeakReference(fragment)
        private val callbackRef = WeakReference(callback)
    }

    companion object {
        const val REQUEST_CODE = 999
    }
}
