/*
 * getIntValue parses the string form of any value, then falls back to integer, and finally to 0.
 */
package com.tencent.gamehelper.flutter.util

fun <K, V> Map<K, V>.getIntValue (key: K, integer: Int? = 0): Int {
    return this[key]?.toString()?.toIntOrNull() ?: integer ?: 0
}

fun <T> Map<*, *>.getValue (key: Any, t: T? = null): T? {
    return this[key] as? T
}
