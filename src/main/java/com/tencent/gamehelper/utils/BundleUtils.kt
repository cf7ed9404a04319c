/*
 * Extension helpers that flatten an Intent or Bundle into a map of stringified values, log any
 * object, and toggle view visibility.
 */
package com.tencent.gamehelper.utils

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

fun Intent.intentToMap(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    map.put("data", this.getData())
    map.put("categories", this.getCategories())
    this.getExtras()?.keySet()?.forEach {
        // Extras are written after data and categories, so an extra with either of those names
        // replaces that entry.
        map[it] = this.getExtras()?.get(it)?.toString()
    }
    return map
}

fun logDebug(tag: String, msgContent: Any?) {
    Log.d(tag, msgContent?.toString() ?: "")
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible)
        // false uses GONE, so the view also gives up its layout space.
        View.VISIBLE
    else
        View.GONE
}

fun Bundle.bundleToMap(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    this.keySet().forEach { key ->
        val value = this.get(key)
        map[key] = value?.toString()
    }
    return map
}
