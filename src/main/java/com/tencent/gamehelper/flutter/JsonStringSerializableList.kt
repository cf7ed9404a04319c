/*
 * Lets a list of JsonSerializable items act as a StringSerializable: objectToString puts each
 * item's objectToJson result into one JSON array, in list order, and returns its text.
 */
package com.tencent.gamehelper.flutter

import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable
import com.tencent.flutter.native_event_center.flutter_native_event_center.StringSerializable

import org.json.JSONArray

class JsonStringSerializableList<T : JsonSerializable>(list: List<T>) : ArrayList<T>(list), StringSerializable {
    override fun objectToString(): String {
        val array = JSONArray()
        for (t in this) {
            array.put(t.objectToJson())
        }
        return array.toString()
    }
}
