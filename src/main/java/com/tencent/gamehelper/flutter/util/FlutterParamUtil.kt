/*
 * Reads Flutter call arguments that come as either a Map or a JSONObject, and coerces a single
 * value to the requested type. Any other argument type gives null. The typed helpers turn missing
 * or unconvertible values into false or 0 instead of throwing.
 */
package com.tencent.gamehelper.flutter.util

import org.json.JSONObject

object FlutterParamUtil {

    private fun argumentOrg(arguments: Any?, key: String): Any? {
        if (arguments == null) {
            return null
        }
        if (arguments is Map<*, *>) {
            return arguments[key]
        } else if (arguments is JSONObject) {
            return arguments.opt(key)
        }
        return null
    }

    fun <T> argument(arguments: Any?, key: String): T? {
        // T is erased, so as? T does not check the type. A mismatch only shows up where the caller
        // uses the value.
        return argumentOrg(arguments, key) as? T
    }

    fun boolArgument(arguments: Any?, key: String): Boolean {
        val it = argumentOrg(arguments, key)
        return when (it) {
            is Boolean -> {
                it
            }
            is Int -> {
                // Any positive Int counts as true. A string must be exactly lowercase "true", so
                // "True" and "1" both give false.
                it > 0
            }
            is String -> {
                it == "true"
            }
            else -> {
                false
            }
        }
    }

    fun intArgument(arguments: Any?, key: String): Int {
        val arg = argumentOrg(arguments, key)
        return if (arg is Int) {
            arg
        } else {
            try {
                // A missing value becomes the string "null" and parses to 0, and so does a Double
                // such as 3.0.
                arg.toString().toInt()
            } catch (e: Exception) {
                0
            }
        }
    }

    fun longArgument(arguments: Any?, key: String): Long {
        val arg = argumentOrg(arguments, key)
        return if (arg is Long) {
            arg
        } else {
            try {
                arg.toString().toLong()
            } catch (e: Exception) {
                0
            }
        }
    }

}
