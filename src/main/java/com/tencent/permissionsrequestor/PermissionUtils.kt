package com.tencent.permissionsrequestor

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Permission checks used by PermissionRequester.
 */
object PermissionUtils {

    /** True when every permission is granted (also for none). */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /** True when the fragment should explain any of the permissions before asking. */
    fun shouldShowRationale(fragment: Fragment, vararg permissions: String): Boolean {
        return permissions.any { fragment.shouldShowRequestPermissionRationale(it) }
    }

    /** True when there are results and all are PERMISSION_GRANTED. */
    fun isAllGranted(vararg grantResults: Int): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
