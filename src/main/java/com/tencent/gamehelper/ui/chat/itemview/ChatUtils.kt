/*
 * Shared chat helper that asks the user to confirm resending a message, and calls the supplied
 * resend callback only from the dialog's confirm action.
 */
package com.tencent.gamehelper.ui.chat.itemview

import android.content.Context
import com.tencent.gamehelper.dialog.ConfirmDialogs

object ChatUtils {
    @JvmStatic
    fun showResendDialog(context: Context, resend: () -> Unit) {
        ConfirmDialogs.showDialog(
                context, msg = "是否重新发送该消息？",
                rightStr = "重新发送", rightClick = { resend.invoke() }
        )
    }

}
