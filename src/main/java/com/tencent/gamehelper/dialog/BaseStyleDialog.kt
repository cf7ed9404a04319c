/*
 * Base DialogFragment that gives subclasses a transparent, untitled, dimmed window sized as a
 * fraction of screen width, optionally pinned to the bottom. Subclasses supply a layout through
 * getLayoutResId and adjust the Dialog in configureDialog; window sizing is applied in
 * onActivityCreated, once the dialog and its window exist. show and the dismiss calls catch
 * exceptions, so failures are logged or dropped instead of crashing. Cancel fans out to
 * cancelListeners, and dismiss runs the single dismissCallback before the dismissListeners list.
 */
package com.tencent.gamehelper.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.common.log.TLog

abstract class BaseStyleDialog : DialogFragment() {
    private val cancelListeners = mutableListOf<() -> Unit>()
    private val dismissListeners = mutableListOf<() -> Unit>()
    private var dismissCallback: (() -> Unit)? = null

    /**
     * 0 means the subclass has no layout of its own, and onCreateView then falls back to the
     * DialogFragment default.
     */
    open fun getLayoutResId(): Int = 0
    protected open fun isBottomAligned(): Boolean = false
    /**
     * E.g. on a 1080-pixel-wide screen the default 0.8 gives an 864-pixel window; the height
     * always wraps its content.
     */
    open fun getWidthRatio(): Float = 0.8f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before content is set, which is why this runs here and
        // not in onActivityCreated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (getLayoutResId() != 0) {
            return inflater.inflate(getLayoutResId(), container, false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { window ->
            val displayMetrics = window.context.resources.displayMetrics
            val width = (displayMetrics.widthPixels * getWidthRatio()).toInt()
            if (isBottomAligned()) {
                window.attributes.gravity = Gravity.BOTTOM
            }
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.attributes.windowAnimations = android.R.style.Animation_Dialog
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.attributes.dimAmount = 0.6f
        }
        // Touching outside cancels only when the fragment is cancelable, keeping the two settings
        // in step.
        dialog?.setCanceledOnTouchOutside(isCancelable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs after the base class builds the dialog and before it is returned, so overrides work
        // on the real Dialog instance.
        configureDialog(dialog)
        return dialog
    }

    open fun configureDialog(dialog: Dialog) {
        // Subclasses override to customize the dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        TLog.d(TAG, "onCancel")
        // Cancel listeners get no call on a plain dismiss; only onDismiss listeners do.
        cancelListeners.forEach { it() }
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun addDismissListener(listener: () -> Unit) {
        dismissListeners.add(listener)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A fragment that is already added is not added again, so a second show on the same
            // instance does nothing.
            if (!isAdded) {
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.add(this, tag)
                // Allowing state loss lets show be called after the host has saved its state
                // without throwing.
                fragmentTransaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            TLog.w(TAG, "onShow Dialog : ${javaClass.canonicalName}", e)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        try {
            // An IllegalArgumentException from the base class is swallowed so the callback and
            // listeners below still run.
            super.onDismiss(dialog)
        } catch (e: IllegalArgumentException) {
            // ignore
        }
        TLog.d(TAG, "onDismiss")
        dismissCallback?.invoke()
        dismissListeners.forEach { it() }
    }

    override fun onStart() {
        activity?.let {
            // With no activity attached, the run branch returns and super.onStart is skipped.
            if (activity?.isDestroyed == true && it.isFinishing) return
        } ?: run { return }
        super.onStart()
    }

    companion object {
        private const val TAG = "BaseFragmentDialog"
    }
}
