/*
 * Converts an object into a map of its fields by delegating to ValueConverter.toFieldMap.
 */
package com.tencent.fthumbplayer.util;

import java.util.Map;

/**
 * 对象字段转Map工具类
 */
public class FieldMapUtil {
    public static Map reflectFields(int i, Object object) throws IllegalAccessException {
        return ValueConverter.toFieldMap(object);
    }
}
