/*
 * Reads the page params a router activity was started with: the "params" extra, either a
 * SerializableMap wrapper or a plain Map.
 */
package com.tencent.trouter.utils

import android.content.Intent
import com.tencent.trouter.SerializableMap

object IntentHelper {
    const val EXTRA_PARAMS = "params"

    @JvmStatic
    fun getParams(intent: Intent?): Map<*, *>? {
        return parseParams(intent)
    }

    @JvmStatic
    fun parseParams(intent: Intent?): Map<*, *>? {
        val extra = intent?.getSerializableExtra(EXTRA_PARAMS) ?: return null
        return when (extra) {
            is SerializableMap -> extra.map
            is Map<*, *> -> extra
            else -> null
        }
    }
}
