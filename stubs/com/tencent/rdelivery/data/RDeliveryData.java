// Stand-in for RDelivery remote config (com.tencent.rdelivery.data.RDeliveryData): one config item.
package com.tencent.rdelivery.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RDeliveryData {
    private final String key;
    private final String value;
    private final Boolean switchValue;
    private final String debugInfo;

    public RDeliveryData(String key, String value, Boolean switchValue, String debugInfo) {
        this.key = key;
        this.value = value;
        this.switchValue = switchValue;
        this.debugInfo = debugInfo;
    }

    public String getKey() {
        return key;
    }

    /** Config value. */
    public String b() {
        return value;
    }

    /** Debug info. */
    public String d() {
        return debugInfo;
    }

    /** Switch state, null when the item has none. */
    public Boolean n() {
        return switchValue;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("value", value);
            if (switchValue != null) {
                json.put("switch", switchValue.booleanValue());
            }
            json.put("debug", debugInfo);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public static RDeliveryData fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Boolean sw = json.has("switch") ? json.getBoolean("switch") : null;
            return new RDeliveryData(json.optString("key"), json.has("value") ? json.optString("value") : null,
                    sw, json.has("debug") ? json.optString("debug") : null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "RDeliveryData{key=" + key + ", value=" + value + ", switch=" + switchValue + ", debug=" + debugInfo + "}";
    }
}
