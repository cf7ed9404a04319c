/*
 * Runs a permission request for a caller through a fragment that owns a PermissionRequester, and
 * passes the outcome back through three settable callbacks. startRequest stores the permissions
 * and the rationale flag, then dispatches at once if the fragment is attached, or defers the
 * dispatch until onCreate. The system result comes back through onRequestPermissionsResult, which
 * forwards it to the requester. While that forward runs, the rationale check reports the
 * framework's real answer instead of the caller's flag. Only the all-granted path removes the
 * fragment.
 */
package com.tencent.permissionsrequestor

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment

internal class PermissionProxyFragment : Fragment() {

    private var requester: PermissionRequester? = null
    private var permissions: Array<String>? = null
    /**
     * Set by startRequest while the fragment is not yet attached; onCreate dispatches the stored
     * request and then clears it.
     */
    private var pendingRequest = false
    private var showRationale = false
    /**
     * True only during onRequestPermissionsResult; it decides whether
     * shouldShowRequestPermissionRationale returns the caller's flag or the framework's value.
     */
    private var inRequestResult = false

    // 回调注册
    var rationaleCallback: ((PermissionRequest.PermissionRequestHandler) -> Unit)? = null
    var grantedCallback: (() -> Unit)? = null
    var resultCallback: ((Boolean) -> Unit)? = null

    // 内部请求结果回调
    private val callback = object : PermissionRequester.PermissionCallback {
        override fun onRationaleNeeded(request: PermissionRequest.PermissionRequestHandler) {
            rationaleCallback?.invoke(request)
        }

        override fun onAllGranted() {
            grantedCallback?.invoke()
            // Denial and rationale paths leave the fragment attached; only this path removes it.
            removeFragment()
        }

        override fun onDenied(neverAskAgain: Boolean) {
            resultCallback?.invoke(neverAskAgain)
        }
    }

    private fun removeFragment() {
        try {
            // Committed immediately with state loss allowed; any exception from the transaction is
            // swallowed, so removal is best-effort.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitNowAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (pendingRequest) {
            dispatchRequest()
            pendingRequest = false
        }
    }

    fun startRequest(permissions: Array<String>, isShowRationale: Boolean) {
        showRationale = isShowRationale
        this.permissions = permissions
        if (isAdded) {
            dispatchRequest()
        } else {
            pendingRequest = true
        }
    }

    private fun dispatchRequest() {
        permissions?.let {
            // Created once and then reused, so a later result reaches the same requester that
            // stored the permissions.
            if (requester == null) {
                requester = PermissionRequester(this, callback)
            }
            requester?.requestPermissions(it)
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    private var cache: HashMap<Any, Any>? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // The flag brackets the forward, so any shouldShowRequestPermissionRationale call on this
        // fragment during it returns the framework's value.
        inRequestResult = true
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        requester?.onRequestPermissionsResult(requestCode, grantResults)
        inRequestResult = false
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        var superResult = super.shouldShowRequestPermissionRationale(permission)
        Log.d("PermissionDispatcher", "shouldShowRequestPermissionRationale super:$superResult")
        // 不在权限结果回调中时，使用调用方指定的值
        if (!inRequestResult) {
            // Outside a result callback the caller's flag wins; for example, startRequest(perms,
            // true) makes this return true for every permission.
            superResult = showRationale
        }
        Log.d("PermissionDispatcher", "shouldShowRequestPermissionRationale return :$superResult")
        return superResult
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
