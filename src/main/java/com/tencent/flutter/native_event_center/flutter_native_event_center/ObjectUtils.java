/*
 * Flattens an arbitrary event object into a String-to-String map so postEventIdToFlutter can send
 * it inside an EventMapContainer. objectToMap prefers the object's own JSON or string form and
 * otherwise falls back to String.valueOf. getFieldValue walks a class hierarchy reflectively,
 * collecting field values as strings.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Keep
class ObjectUtils {
    /**
     * Recurses into superclasses first, so a subclass field overwrites a parent field with the
     * same name. Null field values become the string "null".
     */
    private static void getFieldValue(HashMap<String,String> map, final Class t, Object obj) {
        if (t.getSuperclass() != null) {
            ObjectUtils.getFieldValue(map, t.getSuperclass(),obj);
        }
        Field[] fields = t.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            try {
                map.put(fields[i].getName(), String.valueOf(fields[i].get(obj)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static Map<String,String> objectToMap(Object t) {
        // Null input, or an exception during conversion, returns an empty map rather than null.
        HashMap<String,String> map = new HashMap();
        try {
            // JsonSerializable is checked first, so an object implementing both interfaces is sent
            // in its JSON form.
            if (t instanceof JsonSerializable) {
                map.put("ObjectUtils_JsonSerializable", ((JsonSerializable)t).objectToJson().toString());
            } else if (t instanceof StringSerializable) {
                map.put("ObjectUtils_StringSerializable", ((StringSerializable)t).objectToString());
            } else if (t != null) {
                Class<?> aClass = t.getClass();
                boolean isPrimitive = aClass.isPrimitive();
                // Both branches store String.valueOf(t) under "value"; for example, Integer 5
                // becomes {"value":"5"}.
                if (isPrimitive || t instanceof Number || t instanceof Boolean) {
                    map.put("value", String.valueOf(t));
                } else {
                    map.put("value", String.valueOf(t));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
