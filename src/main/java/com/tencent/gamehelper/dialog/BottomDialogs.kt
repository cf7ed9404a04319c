/*
 * Creates a CommonBottomDialog for the given context.
 */
package com.tencent.gamehelper.dialog

import android.content.Context

fun createBottomDialog(context : Context) : CommonBottomDialog {
    return CommonBottomDialog(context)
}
