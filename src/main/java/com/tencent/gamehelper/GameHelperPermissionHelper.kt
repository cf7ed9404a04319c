/*
 * Wraps runtime permission requests so that each caller gets a single grant or deny callback.
 * requestPermission first checks that the host is a FragmentActivity. It then schedules an
 * explanation dialog that appears only if no answer has arrived after 500 ms, and hands the
 * permissions to PermissionRequest. The grant and deny lambdas dismiss that dialog, forward the
 * result to the PermissionCallback and set the shared isHasResult flag that the delayed task
 * reads; a denial also opens a dialog that offers the app settings page. The calendar, camera,
 * location and storage helpers only fix the permission list, display name and description
 * resource, and the suspend variants turn the callback into a returned result.
 */
package com.tencent.gamehelper

import android.Manifest
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.modulebasecommon.ModuleStrings
import com.tencent.gamehelper.view.PermissionDialogFragment
import com.tencent.permissionsrequestor.PermissionRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 权限申请助手
 *
 */
object GameHelperPermissionHelper {
    private const val TAG = "GameHelperPermissionHelper"

    /**
     * 用户拒绝了部分或全部权限
     */
    private fun showRationaleDialog(
        activity: FragmentActivity?,
        permissionName: String?,
        permissions: Array<String>,
        permissionDesc: String?
    ) {
        // Without a host activity there is no fragment manager to show the dialog on, so the call
        // has no effect.
        if (activity == null) {
            return
        }

        // The cancel button, not the confirm button, is the one that opens the system settings
        // page for the app; both buttons dismiss the dialog first.
        val customDialogFragment = CustomDialogFragment().apply {
            setTitleText("允许使用【${permissionName}】功能")
            setMessage("您需要打开权限设置，授权本app使用${permissionName}权限")
            setConfirmText("我知道了")
            setConfirmClickListener {
                dismiss()
            }

            setCancelText("去设置")
            setCancelClickListener {
                dismiss()
                AppSettingsHelper.openAppSettings(activity)
            }
        }

        customDialogFragment.show(activity.supportFragmentManager, "permission_rational_dialog")
    }

    /**
     * 申请权限
     */
    @JvmStatic
    fun requestPermission(
        activity: Activity?,
        permissionName: String?,
        permissions: Array<String>,
        permissionDesc: String?,
        callBack: PermissionCallback?
    ) {
        // A plain Activity or null fails this check because every dialog here goes through
        // supportFragmentManager; the caller then receives onDeny(false), a denial without the
        // never-ask flag, and no request is made.
        if (activity !is FragmentActivity) {
            TLog.e(
                TAG,
                "request permission error, activity is not FragmentActivity. actifi"
            )
            callBack?.onDeny(false)
            return
        }

        // Either result lambda sets this flag and the delayed task reads it, so the explanation
        // dialog appears only when the request is still unanswered after 500 ms; an answer that
        // arrives within 500 ms means the dialog never shows.
        var isHasResult = false

        val permissionDialogFragment = PermissionDialogFragment().apply {
            setConfirmText("${permissionName}权限使用说明").setMessage(permissionDesc)
        }

        // 500 ms 后检查是否有结果，没有结果的话弹出弹窗
        ThreadPool.postDelayed({
            if (!isHasResult) {
                permissionDialogFragment.show(
                        activity.supportFragmentManager,
                        "permission_rational_dialog"
                    )
            }
        }, 500)

        val permissionRequest = PermissionRequest(activity)
        // The first lambda runs on grant and the second on deny; the Boolean given to the deny
        // lambda is passed on unchanged as isClickNeverShow.
        permissionRequest.request(
            permissions,
            false,
            null,
            {
                permissionDialogFragment.dismiss()
                callBack?.onGranted()
                isHasResult = true
            },
            {
                permissionDialogFragment.dismiss()
                callBack?.onDeny(it)
                isHasResult = true
                // Every denial is followed by the settings dialog, whether or not the never-ask
                // flag is set, and it opens after the caller has already been told of the denial.
                showRationaleDialog(activity, permissionName, permissions, permissionDesc)
            }
        )
    }

    /**
     * 实现协程转换
     */
    suspend fun requestPermissionSuspend(
        activity: Activity?,
        permissionName: String,
        permissions: Array<String>,
        permissionDesc: String?
    ): PermissionResponse {
        // Each callback resumes the continuation once. When the activity is not a
        // FragmentActivity, requestPermission calls onDeny(false) synchronously, so this returns
        // at once with isGranted and isClickNeverShow both false. No cancellation handler is
        // registered, so cancelling the caller does not stop the request or its dialogs.
        return suspendCancellableCoroutine { cont ->
            requestPermission(
                activity, permissionName, permissions, permissionDesc,
                object : PermissionCallback {
                    override fun onDeny(isClickNeverShow: Boolean) {
                        cont.resume(
                            PermissionResponse(
                                isGranted = false,
                                isClickNeverShow = isClickNeverShow
                            )
                        )
                    }

                    // A grant leaves isClickNeverShow at its default of false.
                    override fun onGranted() {
                        cont.resume(
                            PermissionResponse(
                                isGranted = true
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * 申请日历权限
     *
     * @param activity Activity
     * @param callBack 申请结果回调
     */
    @JvmStatic
    fun requestCalendarPermission(activity: Activity?, callBack: PermissionCallback?) {
        val permissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )
        // With a null activity the description is null too; requestPermission then rejects the
        // activity before the description is used.
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_calendar)
        requestPermission(activity, "日历", permissions, permissionDesc, callBack)
    }

    /**
     * 申请照相机权限
     *
     * @param activity Activity
     * @param callBack 申请结果回调
     */
    @JvmStatic
    fun requestCameraPermission(activity: Activity?, callBack: PermissionCallback?) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA
        )
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_camera)
        requestPermission(activity, "相机", permissions, permissionDesc, callBack)
    }

    /**
     * 申请位置权限
     *
     * @param activity Activity
     * @param callBack 申请结果回调
     */
    @JvmStatic
    fun requestLocationPermission(activity: Activity?, callBack: PermissionCallback?) {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_location)
        requestPermission(activity, "位置", permissions, permissionDesc, callBack)
    }

    /**
     * 申请存储权限
     *
     * @param activity Activity
     * @param callBack 申请结果回调
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity?, callBack: PermissionCallback?) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_storage)
        requestPermission(activity, "存储", permissions, permissionDesc, callBack)
    }

    suspend fun requestCameraPermissionSuspend(activity: Activity?): PermissionResponse {
        val permissions = arrayOf(
            Manifest.permission.CAMERA
        )
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_camera)
        return requestPermissionSuspend(activity, "相机", permissions, permissionDesc)
    }

    suspend fun requestStoragePermissionSuspend(activity: Activity?): PermissionResponse {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionDesc = activity?.resources?.getString(ModuleStrings.permission_desc_storage)
        return requestPermissionSuspend(activity, "存储", permissions, permissionDesc)
    }

    /**
     * 权限结果回调接口
     */
    interface PermissionCallback {
        fun onGranted()
        /**
         * isClickNeverShow is whatever PermissionRequest hands to its deny lambda, and it is false
         * when the request never started because the activity was unsuitable.
         */
        fun onDeny(isClickNeverShow: Boolean)
    }

    /**
     * Both fields default to false, so a request that never started reads the same as a plain
     * denial.
     */
    data class PermissionResponse(
        val isGranted: Boolean = false,
        val isClickNeverShow: Boolean = false
    )
}
