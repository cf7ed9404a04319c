/*
 * Sends analytics events through MtaHelper, taking the Context and per-key common properties from
 * the provider in StatContextHolder. Plain events go straight to trackEventWithModId, while id
 * events first merge the common properties beneath the caller's ones. reportCachedEvent also
 * queues each merged set per event id, and a later flush takes the oldest queued set for that id
 * and posts it again as key-value data, so flushes pair with cached reports in first-in, first-out
 * order.
 */
package com.tencent.gamehelper.stat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.util.MtaHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

public class GameStat {
    
    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Maps an event id, as a decimal string, to a first-in, first-out queue of merged property
     * sets waiting to be flushed.
     */
    private static HashMap pendingEvents = new HashMap();

    private static void cachePending(int eventId, Properties builder) {
        if (builder != null) {
            String key = String.valueOf(eventId);
            LinkedList eventList = (LinkedList) pendingEvents.get(key);
            if (eventList == null) {
                eventList = new LinkedList();
                pendingEvents.put(key, eventList);
            }
            eventList.add(builder);
        }
    }

    public static void reportEvent(String eventName, String accountId) {
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(accountId)) {
            sendEvent(getContext(), eventName, accountId, null);
        }
    }

    public static void reportEventInverted(String eventId, String moduleName) {
        sendEvent(getContext(), moduleName, eventId, null);
    }

    /**
     * eventId is passed ahead of modId to trackEventWithModId; for example, reportEventInverted(e, m)
     * ends as trackEventWithModId(context, e, m, null).
     */
    public static void sendEvent(Context context, String modId, String eventId, Properties builder) {
        MtaHelper.trackEventWithModId(context, eventId, modId, builder);
    }

    public static void sendEventWithProps(Context context, String eventId, Properties builder) {
        // An empty string fills modId, so eventId becomes the first value after the context in
        // trackEventWithModId.
        sendEvent(context, "", eventId, builder);
    }

    public static void sendEventWithDefaultContext(String eventId, Properties builder) {
        sendEventWithProps(getContext(), eventId, builder);
    }

    private static Properties buildProperties(int moduleId, Properties builder) {
        return mergeWithCommonProperties(String.valueOf(moduleId), builder);
    }

    /**
     * Common properties are copied first and the caller's second, so the caller wins on shared
     * keys: common {a=1, b=2} with builder {a=3} gives {a=3, b=2}. A missing provider, a null
     * common set or a null builder simply adds nothing.
     */
    private static Properties mergeWithCommonProperties(String key, Properties builder) {
        Properties head = new Properties();
        StatContextProvider provider = StatContextHolder.getProvider();
        Properties commonMap = provider != null ? provider.getPropertiesFor(key) : null;
        
        if (commonMap != null) {
            head.putAll(commonMap);
        }
        if (builder != null) {
            head.putAll(builder);
        }
        return head;
    }

    public static Properties getCommonProperties(String key) {
        StatContextProvider provider = StatContextHolder.getProvider();
        // With no provider this is a fresh empty set; otherwise it is exactly what the provider
        // returns.
        Properties topMap = provider != null ? provider.getPropertiesFor(key) : new Properties();
        return topMap;
    }

    private static Context getContext() {
        return StatContextHolder.getContext();
    }

    private static Properties pollPending(int eventId) {
        LinkedList list = (LinkedList) pendingEvents.get(String.valueOf(eventId));
        return list != null ? (Properties) list.poll() : null;
    }

    public static void reportEventWithProperties(String eventName, String accountId, Properties map) {
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(accountId)) {
            sendEvent(getContext(), eventName, accountId, map);
        }
    }

    public static void reportCachedEvent(int moduleId, int eventId, Properties properties) {
        Properties merged = buildProperties(moduleId, properties);
        cachePending(eventId, merged);
        MtaHelper.postEvent(getContext(), String.valueOf(eventId), merged);
    }

    public static void flushEvent(int eventId) {
        flushEventWithProperties(eventId, null);
    }

    /**
     * With nothing queued for eventId a new empty set is used, so a flush without a prior
     * reportCachedEvent still posts, carrying only the given properties. When a set is queued, the
     * given properties override its values on shared keys.
     */
    public static void flushEventWithProperties(int eventId, Properties properties) {
        Properties storedMap = pollPending(eventId);
        if (storedMap == null) {
            storedMap = new Properties();
        }
        if (properties != null) {
            storedMap.putAll(properties);
        }
        MtaHelper.postEventKv(getContext(), String.valueOf(eventId), storedMap);
    }

    public static void sendIdEvent(int moduleId, int eventId) {
        sendIdEventWithProperties(moduleId, eventId, null);
    }

    public static void sendIdEventWithProperties(int moduleId, int eventId, Properties properties) {
        Properties merged = buildProperties(moduleId, properties);
        sendEventWithProps(getContext(), String.valueOf(eventId), merged);
    }

    // The forms other callers use: (module id, event id[, properties]), or (event id, module id)
    // for reportClick and reportPageView as those callers write them.
    public static void report(String moduleId, String eventId, Properties properties) {
        reportEventWithProperties(moduleId, eventId, properties);
    }

    public static void reportEventWithProps(String moduleId, String eventId, Properties properties) {
        reportEventWithProperties(moduleId, eventId, properties);
    }

    public static void reportClick(String eventId, String moduleId) {
        reportEventInverted(eventId, moduleId);
    }

    public static void reportPageView(String eventId, String moduleId) {
        reportEventInverted(eventId, moduleId);
    }

    public static void reportPageEvent(int moduleId, int eventId) {
        sendIdEvent(moduleId, eventId);
    }

    public static void reportEvent(String eventName, String accountId, Properties properties) {
        reportEventWithProperties(eventName, accountId, properties);
    }
}
