/*
 * Contract for objects that render themselves as a string through objectToString.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

public interface StringSerializable {
    String objectToString();
}
