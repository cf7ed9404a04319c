/*
 * Builds and shows a two-button CustomDialogFragment from plain strings and click lambdas. Both
 * public shortcuts funnel into showDialog, which configures the fragment, wires each button to
 * dismiss it before calling the caller's lambda, and shows it through the activity's support
 * FragmentManager.
 */
package com.tencent.gamehelper.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.gamehelper.modulebasecommon.CommonColors

/**
 * @Description 确定弹窗
 */
object ConfirmDialogs {

    @JvmStatic
    fun showConfirmDialog(context: Context, title: String?, msg: String?, leftStr: String?, rightStr: String?,  leftClick: ((View) -> Unit)?, rightClick: ((View) -> Unit)?) {
        showDialog(context, title, msg, leftStr, rightStr, leftClick, rightClick)
    }

    /**
     *  @param leftClick      左边按钮被点击回调
     *  @param rightClick     右边按钮被点击回调
     */
    @JvmStatic
    fun showDialog(context: Context, title: String? = null, msg: String? = null, leftStr: String? = null, rightStr: String? = null, leftClick: ((View) -> Unit)? = null, rightClick: ((View) -> Unit)? = null, cancelOnOutside: Boolean = true, tag: String? = null, listener: CustomDialogFragment.DialogActionListener? = null) {
        // Only a FragmentActivity has a support FragmentManager, so any other Context returns
        // silently and nothing is shown.
        if (context !is FragmentActivity) return
        val fm: FragmentManager = context.supportFragmentManager
        val dialog = CustomDialogFragment()
        // A null or empty title hides the header.
        if (title.isNullOrEmpty()) {
            dialog.setHeaderVisibility(View.GONE)
        }
        dialog.setTitleText(title)
        dialog.setMessage(msg)
        // One flag drives both the fragment's cancelable state and closing on an outside touch.
        dialog.isCancelable = cancelOnOutside
        dialog.setCancelableOutside(cancelOnOutside)
        // Null or empty labels leave the fragment's own button text unchanged.
        if (!leftStr.isNullOrEmpty()) {
            dialog.setCancelText(leftStr)
        }
        if (!rightStr.isNullOrEmpty()) {
            dialog.setConfirmText(rightStr)
        }
        dialog.setConfirmTextColor(CommonColors.confirmTextColor)
        dialog.setActionListener(listener)

        // Left is the cancel button and right is the confirm button; either click dismisses first,
        // then runs its lambda with the clicked view.
        dialog.setCancelClickListener { v -> dismissAndCallPositive(dialog, leftClick, v) }
        dialog.setConfirmClickListener { v -> dismissAndCallNegative(dialog, rightClick, v) }
        dialog.show(fm, tag ?: "confirmDialog")
    }

    @JvmStatic
    fun showMessageDialog(context: Context, title: String?, message: String?, confirmListener: ((View) -> Unit)? = null) {
        // No labels are passed, and the listener goes on the right (confirm) button.
        return showDialog(context, title, message, null, null, null, confirmListener)
    }

    private fun dismissAndCallPositive(dialog: CustomDialogFragment, listener: ((View) -> Unit)?, v: View) {
        dialog.dismiss()
        listener?.invoke(v)
    }

    private fun dismissAndCallNegative(dialog: CustomDialogFragment, listener: ((View) -> Unit)?, v: View) {
        dialog.dismiss()
        listener?.invoke(v)
    }

}
