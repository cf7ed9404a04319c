/*
 * Notifies only the first item equal to data; with no match, nothing is notified.
 */
@file:JvmName("AdapterExtensionsKt")

package com.tencent.gamehelper.ui.adapter

fun BaseViewTypeAdapter2<*>.notifyItemByData(data: Any) {
    for (index in 0 until itemCount) {
        if (getItem(index) == data) {
            notifyItemChanged(index)
            break
        }
    }
}
