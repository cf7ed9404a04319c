// Stand-in for ThumbPlayer's TPOptionalParam: one keyed player option of a given value type.
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    public static final int TP_OPTIONAL_PARAM_TYPE_UNKNOWN = -1;
    public static final int TP_OPTIONAL_PARAM_TYPE_BOOLEAN = 1;
    public static final int TP_OPTIONAL_PARAM_TYPE_LONG = 2;
    public static final int TP_OPTIONAL_PARAM_TYPE_STRING = 3;
    public static final int TP_OPTIONAL_PARAM_TYPE_QUEUE_INT = 4;
    public static final int TP_OPTIONAL_PARAM_TYPE_QUEUE_STRING = 5;
    public static final int TP_OPTIONAL_PARAM_TYPE_FLOAT = 6;
    public static final int TP_OPTIONAL_PARAM_TYPE_OBJECT = 7;

    private int key = -1;
    private int paramType = TP_OPTIONAL_PARAM_TYPE_UNKNOWN;
    private final Object[] values = new Object[3];

    private TPOptionalParam set(int key, int type, Object value, Object param1, Object param2) {
        this.key = key;
        this.paramType = type;
        values[0] = value;
        values[1] = param1;
        values[2] = param2;
        return this;
    }

    public TPOptionalParam buildBoolean(int key, boolean value) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_BOOLEAN, value, null, null);
    }

    public TPOptionalParam buildLong(int key, long value) {
        return buildLong(key, value, 0L, 0L);
    }

    public TPOptionalParam buildLong(int key, long value, long param1, long param2) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_LONG, value, param1, param2);
    }

    public TPOptionalParam buildFloat(int key, float value) {
        return buildFloat(key, value, 0f, 0f);
    }

    public TPOptionalParam buildFloat(int key, float value, float param1, float param2) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_FLOAT, value, param1, param2);
    }

    public TPOptionalParam buildString(int key, String value) {
        return buildString(key, value, null, null);
    }

    public TPOptionalParam buildString(int key, String value, String param1, String param2) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_STRING, value, param1, param2);
    }

    public TPOptionalParam buildQueueInt(int key, int[] value) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_QUEUE_INT, value, null, null);
    }

    public TPOptionalParam buildQueueString(int key, String[] value) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_QUEUE_STRING, value, null, null);
    }

    public TPOptionalParam buildObject(int key, Object value) {
        return set(key, TP_OPTIONAL_PARAM_TYPE_OBJECT, value, null, null);
    }

    public int getKey() {
        return key;
    }

    public int getParamType() {
        return paramType;
    }

    public Object getValue() {
        return values[0];
    }

    @Override
    public String toString() {
        return "TPOptionalParam{key=" + key + ", type=" + paramType + ", value=" + values[0] + "}";
    }
}
