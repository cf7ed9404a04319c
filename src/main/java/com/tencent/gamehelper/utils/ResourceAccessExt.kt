/*
 * The extension form Kotlin callers use for ResourceAccess: a boolean resource of this context, or
 * the fallback when it cannot be read.
 */
@file:JvmName("ResourceAccessExt")

package com.tencent.gamehelper.utils

import android.content.Context

fun Context.getBooleanOr(id: Int, defaultValue: Boolean = false): Boolean =
    ResourceAccess.getBooleanOr(this, id, defaultValue)

fun Context.getBooleanValue(id: Int, defaultValue: Boolean = false): Boolean =
    ResourceAccess.getBooleanOr(this, id, defaultValue)
