/*
 * Converts org.json trees into plain Kotlin lists and maps, recursing into nested objects and
 * arrays, as MethodCall2 needs for argument lookup.
 */
package com.tencent.native_channel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps element order; primitives and JSONObject.NULL are copied unchanged.
 */
fun JSONArray.toList(): List<Any?> {
    val list = mutableListOf<Any?>()
    for (i in 0 until this.length()) {
        var value = this.opt(i)
        when (value) {
            is JSONObject -> value = value.toMap() // 递归转换嵌套对象
            is JSONArray -> value = value.toList() // 递归转换嵌套数组
        }
        list.add(value)
    }
    return list
}

/**
 * Key order follows the JSONObject's key iterator, and nested values convert as in toList.
 */
fun JSONObject.toMap(): MutableMap<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    val keys = this.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        var value = this.opt(key)
        when (value) {
            is JSONObject -> value = value.toMap()
            is JSONArray -> value = value.toList()
        }
        map[key] = value
    }
    return map
}

/**
 * Calls action with the array and each index in turn, and collects the results in order.
 */
fun <T> JSONArray.mapArray(action: (JSONArray, Int) -> T): List<T> {
    return mutableListOf<T>().apply {
        for (i in 0 until this@mapArray.length()) {
            add(action(this@mapArray, i))
        }
    }
}

/**
 * Maps each index of the array, in order; the block reads the element through the array.
 */
fun <T> JSONArray.mapList(transform: JSONArray.(Int) -> T): List<T> {
    val list = mutableListOf<T>()
    for (i in 0 until this.length()) {
        list.add(this.transform(i))
    }
    return list
}
