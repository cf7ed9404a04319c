/*
 * Builds a plain Dialog with the shared base style, applying the cancel flags saved by the setters
 * and dimming the window behind it. The flags are read only in onCreateDialog, so subclasses must
 * set them before the dialog is created, for example in onCreate.
 */
package com.tencent.settings.teenmode.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.tencent.gamehelper.settings.StyleIds

open class BaseDialogFragment : DialogFragment() {
    private var canceledOnTouchOutside = false
    // 为 true 时拦截返回键
    private var backCancelable = false

    fun setBackCancelable(c: Boolean) {
        this.backCancelable = c
    }

    fun setCanceledOnTouchOutside(b: Boolean) {
        this.canceledOnTouchOutside = b
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = Dialog(requireContext(), StyleIds.base_dialog)
        // 设置外部和返回键取消
        dialog.setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

        // 返回键是否被拦截由 backCancelable 决定
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { di: DialogInterface?, i: Int, event: KeyEvent? ->
            if (i == KeyEvent.KEYCODE_BACK) return@OnKeyListener backCancelable

            false
        })

        val win: Window? = dialog.getWindow()
        win?.let {
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win.setDimAmount(0.5f)
        }

        return dialog
    }
}
