/*
 * Routes a JSON payload to the one listener registered under a string key in a shared concurrent
 * map; registering an existing key replaces its listener, and dispatch reports whether any
 * listener received the data.
 */
package com.tencent.gamehelper.im;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonEventDispatcher {
    public interface JsonListener {
        public void onData(JSONObject data);
    }

    private static Map callbacks = new ConcurrentHashMap();;

    /**
     * 将数据分发给按key注册的监听者
     *
     * @return 是否存在对应的监听者
     */
    public static boolean dispatch(String key, JSONObject data) {
        JsonListener cb = (JsonListener)callbacks.get(key);
        if (cb != null) {
            cb.onData(data);
            return true;
        }
        return false;
    }

    public static void register(String name, JsonListener listener) {
        JsonEventDispatcher.callbacks.put(name, listener);
    }
}
