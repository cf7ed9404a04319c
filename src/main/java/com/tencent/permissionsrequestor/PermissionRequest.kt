package com.tencent.permissionsrequestor

import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions from an activity through a PermissionProxyFragment added to it:
 * granted runs when all are granted, denied gets whether the user chose never to be asked again,
 * and rationale (when given) receives the request when an explanation should be shown first.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    /** Handed to the rationale callback for a request that needs an explanation. */
    interface PermissionRequestHandler

    fun request(
        permissions: Array<String>,
        isShowRationale: Boolean,
        rationale: ((PermissionRequestHandler) -> Unit)?,
        granted: () -> Unit,
        denied: (Boolean) -> Unit
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val manager = activity.supportFragmentManager
        val fragment = (manager.findFragmentByTag(TAG) as? PermissionProxyFragment)
            ?: PermissionProxyFragment().also {
                // not committed now: a fragment's own onViewCreated may ask, while the manager is still
                // running transactions; the proxy runs the request once it is added
                manager.beginTransaction().add(it, TAG).commitAllowingStateLoss()
            }
        fragment.rationaleCallback = rationale
        fragment.grantedCallback = granted
        fragment.resultCallback = denied
        fragment.startRequest(permissions, isShowRationale)
    }

    companion object {
        const val TAG = "permission_proxy_fragment"
    }
}
