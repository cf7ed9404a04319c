/*
 * Turns event properties into string Properties and hands them to BeaconStat, as a normal event
 * or, through postEventMap, as a realtime one. The public forms pass through trackEvent, which
 * drops any event with a null or empty name, while postEventMap makes that same check itself. The
 * modId and common forms first merge extra entries into the copy. isEventEnabled reads per-event
 * switches from ConfigStore.
 */
package com.tencent.common.util;

import android.content.Context;
import android.os.Build;

import com.tencent.base.stat.BeaconStat;
import com.tencent.wegame.common.config.ConfigStore;
import com.tencent.wegame.common.context.ContextHolder;

import java.util.Map;
import java.util.Properties;

/**
 * Statistics events. Every event goes to BeaconStat with its properties as strings; the
 * "direct" and "kv" forms differ only in how the original SDK queued them.
 */
public class MtaHelper {

    private static Properties toProperties(Map<?, ?> map) {
        Properties properties = new Properties();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Entries with a null key or value are left out because Properties, being a
                // Hashtable, rejects null. Everything else becomes its String.valueOf text, so the
                // number 3 becomes "3".
                if (entry.getKey() != null && entry.getValue() != null) {
                    properties.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return properties;
    }

    public static void trackEvent(String eventName) {
        trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<?, ?> properties) {
        if (eventName == null || eventName.length() == 0) {
            return;
        }
        BeaconStat.trackNormalEvent(eventName, toProperties(properties));
    }

    public static void trackEventWithModId(Context context, String eventId, String modId, Map<?, ?> properties) {
        Properties props = toProperties(properties);
        if (modId != null) {
            // This is set after the map is copied, so it replaces any "modId" entry the caller
            // passed.
            props.setProperty("modId", modId);
        }
        // props is itself a Map, so trackEvent copies it once more before sending.
        trackEvent(eventId, props);
    }

    public static void traceEventWithModId(Context context, String eventId, String modId, Map<?, ?> properties) {
        trackEventWithModId(context, eventId, modId, properties);
    }

    public static void sendEvent(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    /** Sends the event with the device properties added under its own. */
    public static void sendEventWithCommon(Context context, String eventName, Map<?, ?> properties) {
        Properties props = getDeviceProperties();
        // Caller entries go in after the device ones, so a caller's "model" overrides the value
        // from Build.MODEL.
        props.putAll(toProperties(properties));
        trackEvent(eventName, props);
    }

    public static void reportEvent(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    public static void postEvent(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    public static void postEventKv(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    public static void postEventDirect(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    public static void postEventKvDirect(Context context, String eventName, Map<?, ?> properties) {
        trackEvent(eventName, properties);
    }

    /** realtime sends at once rather than with the next batch. */
    public static void postEventMap(Context context, String eventName, Map<?, ?> params, boolean realtime) {
        if (eventName == null || eventName.length() == 0) {
            return;
        }
        if (realtime) {
            BeaconStat.trackRealtimeEvent(eventName, toProperties(params));
        } else {
            BeaconStat.trackNormalEvent(eventName, toProperties(params));
        }
    }

    public static Properties getDeviceProperties() {
        Properties properties = new Properties();
        // String.valueOf turns a null Build field into "null" instead of passing null, which
        // setProperty would reject.
        properties.setProperty("brand", String.valueOf(Build.BRAND));
        properties.setProperty("model", String.valueOf(Build.MODEL));
        properties.setProperty("osVersion", String.valueOf(Build.VERSION.RELEASE));
        properties.setProperty("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return properties;
    }

    /**
     * An event is on unless the global settings hold 0 for its name, or for its name and game
     * ("name_gameId").
     */
    public static boolean isEventEnabled(String eventName, int gameId) {
        // While ContextHolder has no context, or the name is null, the event counts as enabled and
        // no settings are read.
        if (ContextHolder.getContext() == null || eventName == null) {
            return true;
        }
        ConfigStore store = ConfigStore.getInstance();
        // A missing key reads as 1. For the event "share" with gameId 26, a 0 under either "share"
        // or "share_26" turns the event off.
        return store.getIntOrDefault(eventName, 1) != 0
                && store.getIntOrDefault(eventName + "_" + gameId, 1) != 0;
    }
}
