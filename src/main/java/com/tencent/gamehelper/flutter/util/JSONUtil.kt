/*
 * Converts org.json arrays and objects into plain Kotlin lists and maps. It recurses into nested
 * containers, so the result holds no JSON types except the JSONObject.NULL marker.
 */
package com.tencent.gamehelper.flutter.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Unlike toList, this does not recurse: map receives each raw element, including nested JSON
 * containers.
 */
fun <T> JSONArray.mapToList(map: (Any) -> T): List<T> {
    val result = mutableListOf<T>()
    for (i in 0 until this.length()) {
        val item = get(i)
        val mappedItem = map(item)
        result.add(mappedItem)
    }
    return result
}

fun JSONArray.toList(): List<Any> {
    val result = mutableListOf<Any>()
    for (i in 0 until this.length()) {
        val item = get(i)
        when (item) {
            is JSONObject -> result.add(item.toMap())
            is JSONArray -> result.add(item.toList())
            else -> result.add(item) // 包括 JSONObject.NULL
        }
    }
    return result
}

fun JSONObject.toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next()
        // get never returns Kotlin null here, so the non-null value type of the map holds.
        val value = get(key)
        when (value) {
            is JSONObject -> map[key] = value.toMap()
            is JSONArray -> map[key] = value.toList()
            else -> map[key] = value // 包括 JSONObject.NULL
        }
    }
    return map
}
