/*
 * Copies Intent or Bundle extras into a plain mutable map keyed by extra name.
 */
@file:JvmName("BundleExtKt")

package com.tencent.common.util.ktx

import android.content.Intent
import android.os.Bundle

fun intentToMap(intent: Intent?): Map<String, Any?>? {
    // A null intent or an intent without extras yields null rather than an empty map.
    val extras = intent?.extras ?: return null

    return extras.bundleToMap()
}

fun Bundle.bundleToMap(): Map<String, Any?> {
    val bundle = this
    val map = mutableMapOf<String, Any?>()

    for (key in bundle.keySet()) {
        map[key] = bundle[key]
    }

    return map
}
