/*
 * Returns the value's toString text, or null when the key is missing or holds JSONObject.NULL.
 */
package com.tencent.gamehelper.utils

import org.json.JSONObject

fun JSONObject.optStringOrNull(key: String): String? {
    val value = opt(key)
    // 缺失或 JSON null 时返回 null
    if (value == null || value == JSONObject.NULL) {
        return null
    }
    return value.toString()
}
