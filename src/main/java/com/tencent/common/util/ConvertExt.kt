/*
 * Kotlin forms of ConvertUtils.
 */
@file:JvmName("ConvertExt")

package com.tencent.common.util

/** The text as a Long, or 0 for null or text that is not a number. */
fun String?.parseLongSafe(): Long {
    return ConvertUtils.parseLongSafe(this)
}
