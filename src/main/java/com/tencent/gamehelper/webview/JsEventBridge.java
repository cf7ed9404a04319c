/*
 * Handles tracking requests sent from page script as JSON. It checks the request, forwards it to
 * GameStat, and returns a JsResult2 with a code, a message and the caller's callback name.
 * isValidIdentifier lets callers check dotted names such as callbacks.
 */
package com.tencent.gamehelper.webview;

import android.text.TextUtils;

import com.tencent.gamehelper.stat.GameStat;

import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 事件统一桥接。
 */
public abstract class JsEventBridge {
    /**
     * Example: "a.b_c" and "$x" match, while "1a", "a..b" and "a." do not.
     */
    private static final Pattern IDENTIFIER_PATTERN =
            Pattern.compile("^[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*$");
    /**
     * JS 调用结果。
     */
    public static final class JsResult2 {
        public final int code;
        public final String message;
        public final String callback;

        private JsResult2(int code, String message, String callback) {
            this.code       = code;
            this.message    = message;
            this.callback   = callback;
        }

        public static JsResult2 success(String callback) {
            return new JsResult2(0, "success", callback);
        }

        public static JsResult2 error(int code, String message) {
            return new JsResult2(code, message, null);
        }
        /**
         * Returns a new copy instead of changing this result, so JsResult2 stays immutable.
         */
        public JsResult2 withCallback(String callback) {
            return new JsResult2(this.code, this.message, callback);
        }
    }

    /**
     * 判断名称是否为合法标识符，支持以点分隔的多级名称。
     */
    public static boolean isValidIdentifier(String name) {
        return !TextUtils.isEmpty(name) && IDENTIFIER_PATTERN.matcher(name).matches();
    }

    /**
     * Missing and JSON-null values become empty strings. Other values use String.valueOf, so a
     * nested object turns into its JSON text. Returns null when params is null.
     */
    private static Properties toProperties(JSONObject params) {
        if (params == null) {
            return null;
        }

        Properties properties       = new Properties();
        Iterator<String> iterator  = params.keys();
        while (iterator.hasNext()) {
            String key      = iterator.next();
            Object value    = params.opt(key);
            if (value == null || value == JSONObject.NULL) {
                properties.put(key, "");
                continue;
            }

            properties.put(key, String.valueOf(value));
        }
        return properties;
    }

    /**
     * Codes: -1 empty input, -2 missing eventId, -3 missing modId, -4 unparsable JSON, -6 an
     * action other than "track". An empty action falls back to "track".
     */
    public static JsResult2 handleTrackEvent(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return JsResult2.error(-1, "param is null");
        }

        try {
            JSONObject json     = new JSONObject(paramJson);
            String eventId      = json.optString("eventId");
            String modId        = json.optString("modId");
            String action       = json.optString("action", "track");
            String callback     = json.optString("callback");

            if (TextUtils.isEmpty(action)) {
                action = "track";
            }

            if (TextUtils.isEmpty(eventId)) {
                return JsResult2.error(-2, "eventId is null").withCallback(callback);
            }

            if (TextUtils.isEmpty(modId)) {
                return JsResult2.error(-3, "modId is null").withCallback(callback);
            }

            Properties properties = toProperties(json.optJSONObject("params"));

            if ("track".equals(action)) {
                GameStat.reportEventWithProperties(modId, eventId, properties);
                return JsResult2.success(callback);
            }

            return JsResult2.error(-6, "action is invalid").withCallback(callback);

        } catch (JSONException e) {
            // The JSON failed to parse here, so no callback can be read and the result carries
            // none.
            return JsResult2.error(-4, "param is not json");

        }
    }

}
