/*
 * Dispatches jumps described by JSON objects that carry an int type and an optional uri. jump
 * first lets registered listeners intercept the jump. If none does, dispatchJump tries an activity
 * registered for the uri, then a handler keyed by the uri, then a handler keyed by the type, and
 * stops at the first match. Afterwards every listener is notified, whether or not anything handled
 * the jump. All registries are static and shared by the whole process.
 */
package com.tencent.gamehelper.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpRouter {

    private static final String TAG = "d";
    /**
     * Keys are Objects, so int actions (boxed to Integer) and strings can share one map; lookup
     * uses equals, so an int type matches only an Integer key.
     */
    private static Map<Object, JumpHandler> handlers = new HashMap<Object, JumpHandler>();
    /**
     * Maps an exact uri, without its query, to the activity class to start.
     */
    private static Map<String, Class<? extends Activity>> activityMap = new HashMap<>();

    private static List<JsonEventHandler> listeners = new ArrayList<>();

    public static void addListener(JsonEventHandler eventHandler) {
        // Listeners are deduplicated by equals, so adding the same one twice still notifies it
        // once.
        if (!listeners.contains(eventHandler)) {
            listeners.add(eventHandler);
        }
    }

    /**
     * 拦截
     */
    private static boolean notifyIntercept(int type, String uri, JSONObject json) {
        boolean handle = false;
        // Every listener is asked, even after one has returned true, so all of them see the event;
        // any single true blocks normal dispatch.
        for (JsonEventHandler eventHandler : listeners) {
            if (eventHandler.handleJsonEvent(type, uri, json)) {
                handle = true;
            }
        }
        return handle;
    }

    /**
     * 根据uri拦截跳转
     */
    private static boolean dispatchJump(Context context, int type, String uri, JSONObject json, Object object) {
        if (!TextUtils.isEmpty(uri)) {
            Map<String, String> params = new HashMap<>();
            Uri tempUri = Uri.parse(uri);
            if (tempUri.isHierarchical()) {
                //获取path和query参数
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme(tempUri.getScheme()).authority(tempUri.getAuthority()).path(tempUri.getPath());
                uri = uriBuilder.build().toString();
                String query = tempUri.getQuery();
                params = parseQuery(query);
            }
            if (openActivityByUri(context, uri, params)) {
                return true;
            }
            if (dispatchHandler(context, uri, json, object)) {
                return true;
            }
        }
        // Also reached when the uri is empty or matched nothing. optInt gives 0 for a missing
        // type, so a handler registered for 0 catches those jumps.
        if (dispatchHandler(context, type, json, object)) {
            return true;
        }
        return false;
    }

    private static boolean openActivityByUri(Context context, String uri, Map<String, String> params) {
        for (String key : activityMap.keySet()) {
            // Matching is exact string equality on the query-less uri; the query values become
            // String extras.
            if (key.equals(uri)) {
                Class<? extends Activity> activityClass = activityMap.get(key);
                Intent intent = new Intent(context, activityClass);
                if (params != null && params.size() > 0) {
                    for (String paramKey : params.keySet()) {
                        intent.putExtra(paramKey, params.get(paramKey));
                    }
                }
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    private static boolean dispatchHandler(Context context, Object action, JSONObject json, Object object) {
        boolean handle = false;
        for (Object key : handlers.keySet()) {
            if (!key.equals(action)) {
                continue;
            }
            // The key just matched by equals is used for the lookup, so the handler found here is
            // the registered one.
            handlers.get(action).handleJump(context, json, object);
            handle = true;
            break;
        }
        return handle;
    }

    public static void jumpByUri(Context context, String uri) {
        jumpWithJson(context, uri, null);
    }

    /**
     * The string must be JSON object text. On a parse error the object stays null, and jump then
     * does nothing but log. jumpByUri passes its argument through here, so it has the same
     * requirement.
     */
    public static void jumpWithJson(Context context, String json, Object param) {
        TLog.i(TAG, "jump json:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            TLog.e(TAG, "jump json parse json error:" + e.getMessage(), e);
        }
        jump(context, jsonObject, param);
    }

    public static void jumpWithJsonObject(Context context, JSONObject jsonObject) {
        jump(context, jsonObject, null);
    }

    public static void jump(Context context, JSONObject json, Object param) {
        TLog.i(TAG, "Jump with json:" + json);
        if (json != null) {
            int type = json.optInt("type");
            String uri = json.optString("uri");
            // After this step, listeners are notified again whether the jump was intercepted,
            // dispatched or left unmatched.
            if (!notifyIntercept(type, uri, json)) {
                dispatchJump(context, type, uri, json, param);
            }
            notifyListenersAfter(type, uri, json);
        }
    }

    private static void notifyListenersAfter(int type, String uri, JSONObject json) {
        for (JsonEventHandler eventHandler : listeners) {
            eventHandler.onJsonEvent(type, uri, json);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            // Pairs missing a key or a value are dropped, a later duplicate key overwrites an
            // earlier one, and only the text between the first and second "=" is kept. Example:
            // "a=1&b=&c&d=2=3" gives {a=1, d=2}.
            String[] params = query.split("&");
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] split = param.split("=");
                    if (split.length > 1) {
                        String key = split[0];
                        String value = split[1];
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            queryMap.put(key, value);
                        }
                    }
                }
            }
        }
        return queryMap;
    }

    public static void registerHandler(int action, JumpHandler jumpHandler) {
        // The first handler registered for an action wins; later registrations for the same action
        // are silently ignored.
        if (!handlers.containsKey(action)) {
            handlers.put(action, jumpHandler);
        }
    }

    public static void registerHandlers(int[] actions, JumpHandler jumpHandler) {
        for (int action : actions) {
            registerHandler(action, jumpHandler);
        }
    }

    // The names other callers use for jump.
    public static void jumpByButton(Context context, JSONObject json, Object param) {
        jump(context, json, param);
    }

    public static void route(Context context, JSONObject json) {
        jump(context, json, null);
    }
}
