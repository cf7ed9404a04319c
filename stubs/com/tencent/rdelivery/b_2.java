// Stand-in for RDelivery remote config (com.tencent.rdelivery): the client. Config items are kept per app and user
// in MMKV; no remote config service is reachable, so a remote pull reports failure and every getter answers from
// the stored items or, when there is none, the caller's default.
package com.tencent.rdelivery;

import android.content.Context;

import com.tencent.rdelivery.data.RDeliveryData;
import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rdelivery.dependencyimpl.MmkvStorage;
import com.tencent.rdelivery.listener.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    private static final String TAG = "RDelivery";

    public static final Companion q = new Companion();

    private final Context context;
    private final RDeliverySetting setting;
    private final a_2 deps;
    private final CopyOnWriteArrayList<com.tencent.rdelivery.listener.b_2> remoteListeners = new CopyOnWriteArrayList<>();
    private volatile String userId;
    private volatile Map<String, RDeliveryData> items = new HashMap<>();
    /** Outcome of a pull that ended before any listener was registered; the first listener gets it. */
    private String undeliveredPullReason;

    public static class Companion {
        /** Creates the client and loads the local items of the setting's user; listener hears when they are loaded. */
        public b_2 a(Context context, RDeliverySetting setting, a_2 deps, d_2 listener) {
            b_2 client = new b_2(context, setting, deps);
            client.switchUser(setting.userId, listener);
            return client;
        }
    }

    private b_2(Context context, RDeliverySetting setting, a_2 deps) {
        this.context = context;
        this.setting = setting;
        this.deps = deps;
    }

    private MmkvStorage storage(String user) {
        return deps.storageFactory.a(context, "rdelivery_" + setting.appId + "_" + (user == null ? "" : user));
    }

    private void switchUser(String user, d_2 listener) {
        userId = user;
        deps.executor.execute(() -> {
            Map<String, RDeliveryData> loaded = new LinkedHashMap<>();
            MmkvStorage storage = storage(user);
            for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    RDeliveryData data = RDeliveryData.fromJson((String) entry.getValue());
                    if (data != null) {
                        loaded.put(entry.getKey(), data);
                    }
                }
            }
            if (!sameUser(user)) {
                return;
            }
            items = loaded;
            deps.log.b(TAG, AbsLog.Level.INFO, "local data loaded, " + loaded.size() + " items");
            if (listener != null) {
                listener.a();
            }
            pullRemote();
        });
    }

    private boolean sameUser(String user) {
        String current = userId;
        return current == null ? user == null : current.equals(user);
    }

    private void pullRemote() {
        String reason = deps.network.isNetworkAvailable() ? "no remote config service" : "network unavailable";
        deps.log.b(TAG, AbsLog.Level.WARN, "remote pull failed: " + reason);
        synchronized (this) {
            if (remoteListeners.isEmpty()) {
                undeliveredPullReason = reason;
                return;
            }
        }
        for (com.tencent.rdelivery.listener.b_2 listener : remoteListeners) {
            listener.a(reason);
        }
    }

    /** Registers a listener for the outcome of every full remote pull. */
    public void C(com.tencent.rdelivery.listener.b_2 listener) {
        if (listener == null) {
            return;
        }
        String pending;
        synchronized (this) {
            remoteListeners.add(listener);
            pending = undeliveredPullReason;
            undeliveredPullReason = null;
        }
        if (pending != null) {
            String reason = pending;
            deps.executor.execute(() -> listener.a(reason));
        }
    }

    /** Switches to another user: that user's local items are loaded, then a remote pull runs. */
    public void E(String newUserId, d_2 listener) {
        switchUser(newUserId, listener);
    }

    /** The item of key, or defaultValue. */
    public RDeliveryData r(String key, RDeliveryData defaultValue, boolean fallbackForRemote) {
        RDeliveryData data = items.get(key);
        return data != null ? data : defaultValue;
    }

    /** The switch of key, or defaultValue. */
    public boolean v(String key, boolean defaultValue, boolean fallbackForRemote) {
        RDeliveryData data = items.get(key);
        return data != null && data.n() != null ? data.n() : defaultValue;
    }

    private String value(String key) {
        RDeliveryData data = items.get(key);
        return data == null ? null : data.b();
    }

    public float l(String key, float defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        try {
            return v == null ? defaultValue : Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int m(String key, int defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long p(String key, long defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        try {
            return v == null ? defaultValue : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public JSONArray n(String key, JSONArray defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        try {
            return v == null ? defaultValue : new JSONArray(v);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONObject o(String key, JSONObject defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        try {
            return v == null ? defaultValue : new JSONObject(v);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public String t(String key, String defaultValue, boolean fallbackForRemote) {
        String v = value(key);
        return v == null ? defaultValue : v;
    }

    /** All items by key. */
    public Map<String, RDeliveryData> j(boolean fullRemote) {
        return new LinkedHashMap<>(items);
    }
}
