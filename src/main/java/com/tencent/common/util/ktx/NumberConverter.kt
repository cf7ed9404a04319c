package com.tencent.common.util.ktx

/**
 * Converts JSON values to numbers: numbers directly, numeric strings by parsing; null otherwise.
 */
object NumberConverter {

    fun toLongOrNull(value: Any?): Long? {
        return when (value) {
            is Number -> value.toLong()
            is String -> value.trim().toLongOrNull() ?: value.trim().toDoubleOrNull()?.toLong()
            else -> null
        }
    }
}
