/*
 * Returns the Int at key, or defaultValue if absent or non-Int.
 */
package com.tencent.native_channel

fun Map<String, Any?>.getIntOrDefault(key: String, defaultValue: Int = 0): Int {
    return this[key] as? Int ?: defaultValue
}
