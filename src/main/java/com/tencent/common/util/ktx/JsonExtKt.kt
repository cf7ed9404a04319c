/*
 * Extensions over org.json for iterating and mapping arrays, reading typed values with fallbacks,
 * parsing strings leniently into objects or arrays, and converting recursively between JSON values
 * and Kotlin maps and lists. The parse helpers share one rule: missing or malformed input returns
 * null instead of throwing.
 */
@file:JvmName("JsonExtKt")

package com.tencent.common.util.ktx

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every caller reads the elements as objects; an element that is not a JSONObject is skipped.
 */
fun JSONArray.forEachJson(each: (json: JSONObject) -> Unit) {
    for (i in 0 until this.length()) {
        val json = this.optJSONObject(i) ?: continue
        each(json)
    }
}

/**
 * Every result of map, nulls included, lands in the list at its element's original index.
 */
fun <T> JSONArray.mapJsonArray(map: (json: Any) -> T): List<T> {
    val arr = ArrayList<T>()

    for (i in 0 until this.length()) {
        val json = this[i]
        val entity = map(json)
        arr += entity
    }

    return arr
}

/**
 * A stored value that is not already a JSONObject is reparsed from its toString form, so the text
 * {"a":1} becomes an object, while a number or malformed text gives null.
 */
fun JSONObject.optJsonObject(name: String?): JSONObject? {
    val json = this.opt(name)
    if (json == null) {
        return null
    } else if (json is JSONObject) {
        return json
    } else {
        return try {
            JSONObject(json.toString())
        } catch (e: Exception) {
            null
        }
    }
}

fun JSONObject.getLongOrNull(key: String): Long? {
    // An absent key returns null before NumberConverter sees anything; present values are
    // converted by it.
    if (!this.has(key)) {
        return null
    }

    val number = this.opt(key)
    return NumberConverter.toLongOrNull(number)
}

/**
 * Numbers count as true only when their integer part is positive, so 2 gives true while 0.9
 * truncates to 0 and gives false; strings are true only for true in any letter case.
 */
fun JSONObject.getBoolean(key: String, defValue: Boolean = false): Boolean {
    val any = this.opt(key) ?: return defValue
    return when (any) {
        JSONObject.NULL -> defValue
        is Boolean -> any
        is Number -> any.toInt() > 0
        is String -> any.toBoolean()
        else -> defValue
    }
}

fun JSONObject.getStringOrEmpty(key: String): String {
    return this.optStringOrDefault(key)
}

fun JSONObject.optStringOrDefault(key: String, defaultValue: String = ""): String {
    val any = this.opt(key)
    // An explicit JSON null is caught first, since optString would otherwise turn it into the text
    // null instead of defaultValue.
    if (JSONObject.NULL == any) {
        return defaultValue
    }
    return this.optString(key, defaultValue)
}

/**
 * Unlike optJsonObject, only string values are reparsed; numbers, arrays and a null receiver
 * all give null.
 */
fun JSONObject?.getJsonObjectOrParse(name: String): JSONObject? {
    val value = this?.opt(name)

    return when (value) {
        is JSONObject -> value
        is String -> try {
            JSONObject(value)
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}

fun parseJsonObject(json: String?): JSONObject? {
    if (json == null) {
        return null
    }

    return try {
        JSONObject(json)
    } catch (e: Exception) {
        null
    }
}

fun parseJsonArray(json: String?): JSONArray? {
    if (json == null) {
        return null
    }

    return try {
        JSONArray(json)
    } catch (e: Exception) {
        null
    }
}

/**
 * Nested maps and lists are converted recursively; other values, nulls included, are put as they
 * are.
 */
fun List<Any?>.toJsonArray(): JSONArray {
    val list = this
    val arr = JSONArray()

    list.forEach {
        when (it) {
            is Map<*, *> -> arr.put(it.toJsonObject())
            is List<*> -> arr.put(it.toJsonArray())
            else -> arr.put(it)
        }
    }

    return arr
}

/**
 * Keys become strings via toString, so the map keys 1 and "1" collide and the later one wins; a
 * null value removes that key instead of storing it.
 */
fun Map<*, *>.toJsonObject(): JSONObject {
    val map = this
    val json = JSONObject()

    map.keys.forEach {
        val key = it
        val value = map[key]
        when (value) {
            is Map<*, *> -> json.put(key.toString(), value.toJsonObject())
            is List<*> -> json.put(key.toString(), value.toJsonArray())
            else -> json.put(key.toString(), value)
        }
    }

    return json
}

/**
 * Nested objects and arrays become maps and lists recursively; JSON null stays the JSONObject.NULL
 * sentinel rather than Kotlin null.
 */
fun JSONObject.toMap(): Map<String, Any> {
    val jsonObject = this
    val map = mutableMapOf<String, Any>()

    val iterator = jsonObject.keys()
    while (iterator.hasNext()) {
        val key = iterator.next()
        val value = jsonObject[key]
        when (value) {
            is JSONObject -> map[key] = value.toMap()
            is JSONArray -> map[key] = value.toList()
            else -> map[key] = value
        }
    }

    return map
}

/**
 * Mirrors toMap for arrays, keeping element order.
 */
fun JSONArray.toList(): List<Any?> {
    val jsonArray = this
    val list = mutableListOf<Any>()

    for (i in 0 until jsonArray.length()) {
        when(val value = jsonArray[i]) {
            is JSONObject -> list += value.toMap()
            is JSONArray -> list += value.toList()
            else -> list += value
        }
    }

    return list
}

/**
 * When rejectNullJson is true, elements for which parse returns null are dropped, and when false
 * they are kept, so parse can filter by returning null, for example to skip entries missing a
 * required field.
 */
fun <T : Any> JSONArray.mapJsonObjects(rejectNullJson: Boolean = true, parse: (json: JSONObject) -> T?): List<T> {
    val arr = mutableListOf<T?>()

    for (i in 0 until this.length()) {
        val json = this.optJSONObject(i) ?: continue
        val entity = parse(json)
        if (!rejectNullJson || entity != null) {
            arr.add(entity)
        }
    }

    // Only rejectNullJson = false can leave nulls in the list.
    @Suppress("UNCHECKED_CAST")
    return arr as List<T>
}

/**
 * For Java callers: the value of key as a string, or "" when the object is null or has no such key.
 */
fun getString(json: JSONObject?, key: String): String {
    return json?.getStringOrEmpty(key) ?: ""
}

/**
 * The value of key as a Long (numbers, or numeric strings), or 0 when absent or not a number.
 */
fun getLong(json: JSONObject, key: String): Long {
    return json.getLongOrNull(key) ?: 0L
}

/**
 * Maps the array's object elements, skipping elements that are not objects and null results.
 */
fun <T> JSONArray.mapJsonArrayWithFlag(map: (json: JSONObject) -> T?): List<T> {
    val result = mutableListOf<T>()
    for (i in 0 until this.length()) {
        val json = this.opt(i) as? JSONObject ?: continue
        map(json)?.let { result.add(it) }
    }
    return result
}
