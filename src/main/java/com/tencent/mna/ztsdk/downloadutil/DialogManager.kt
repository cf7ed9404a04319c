/*
 * Links a dialog activity and its callers through shared static state. Callers set confirm and
 * cancel actions and open the dialog through CommonDialogActivity. The activity registers itself
 * with setActivity and forwards button presses to onConfirm or onCancel. Only one pair of actions
 * is held at a time.
 */
package com.tencent.mna.ztsdk.downloadutil

import android.app.Activity
import android.content.Context

import com.tencent.mna.ztsdk.dialog.CommonDialogActivity

object DialogManager {
    private var currentActivity: Activity? = null
    private var confirmAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    fun showDialog(context: Context?, title: String, leftButtonText: String, rightButtonText: String) {
        CommonDialogActivity.start(context, title, leftButtonText, rightButtonText)
    }

    fun setCancelAction(listener: (() -> Unit)?) {
        cancelAction = listener
    }

    fun setConfirmAction(listener: (() -> Unit)?) {
        confirmAction = listener
    }

    fun onConfirm() {
        confirmAction?.invoke()
    }

    fun dismiss() {
        currentActivity?.finish()
    }

    /**
     * Clears the actions only when the activity being torn down is the registered one, so an old
     * activity closing late cannot wipe a newer dialog's actions.
     */
    fun clearActivity(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
            setConfirmAction(null)
            setCancelAction(null)
        }
    }

    fun setActivity(activity: Activity) {
        currentActivity = activity
    }

    fun onCancel() {
        cancelAction?.invoke()
    }

}
