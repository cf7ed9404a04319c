/*
 * Lets an event object supply its own JSON form when flattened.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject objectToJson();
}
