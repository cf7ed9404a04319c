/*
 * Builds and inspects kotlin.Result values: success wraps the value, failure wraps a new
 * Exception carrying msg, and exceptionMessage returns a failure's message or null for a success.
 */
@file:JvmName("ResultHelpersKt")

package com.tencent.common.util.ktx

fun <T> success(value: T): Result<T> {
    return Result.success(value)
}

fun <T> failure(msg: String?): Result<T> {
    return Result.failure(Exception(msg))
}

fun exceptionMessage(result: Result<*>): String? {
    return result.exceptionOrNull()?.message
}

@JvmName("exceptionMessageOf")
fun Result<*>.exceptionMessage(): String? {
    return exceptionOrNull()?.message
}
