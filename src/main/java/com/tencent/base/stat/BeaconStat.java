/*
 * Wraps event reporting: only the first init2 call sets up Qimei and BeaconReport, and report2 is
 * the single path through which every event is built and sent. trackNormalEvent and
 * trackRealtimeEvent convert Properties into a string map before calling report2.
 * beginCustomKVEvent and endCustomKVEvent form a timed pair keyed by event name. Begin stores a
 * start timestamp in pendingEvents. End removes it, computes the elapsed milliseconds and sends
 * the result as a realtime event. The event name "0" is never reported.
 */
package com.tencent.base.stat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersionUtil;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.IQimeiSDK;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeaconStat {

    /**
     * Maps each timed event name to its Properties, which carry the start timestamp. The
     * concurrent map lets begin and end run on different threads, and init2 clears it.
     */
    private static ConcurrentHashMap<String, Properties> pendingEvents = new ConcurrentHashMap<String, Properties>();
    /**
     * Set to true at the very start of init2, before any SDK setup is attempted.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static Context appContext;

    /**
     * 通过异步回调的方式获取Qimei
     *
     * @param context
     * @param appKey
     */
    public static void fetchQimei(Context context, String appKey){
        // The listener only logs the Qimei it receives. The value is not stored here.
        IAsyncQimeiListener listener=new IAsyncQimeiListener(){
            @Override
            public void onQimeiDispatch(Qimei qimei){
                TLog.d("BeaconStat", "onQimeiDispatch: " + qimei.toString());
            }
        };
        BeaconReport.getInstance().getQimei(appKey, context, listener);
    }

    /**
     * Copies each Properties entry into a string map, skipping null keys and turning null values
     * into empty strings. A null Properties gives null rather than an empty map.
     */
    public static Map<String, String> toStringMap(String code, Properties properties) {
        if (null == properties) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (Object key : properties.keySet()) {
            String k = null;

            if (key != null) {
                k = key.toString();
            }
            if (k != null) {
                Object value = properties.get(k);
                String v = "";

                if (value != null) {
                    v = value.toString();
                }
                map.put(k, v);
            }
        }
        return map;
    }

    public static void init2(String channelId, boolean debugMode, Context context, String beaconAppkey, String userId, String openId) {
        // Only the first call has any effect. The flag is set before setup, so later calls return
        // early even if start below threw.
        if (initialized.get()) {
            return;
        }

        initialized.set(true);
        appContext = context;

        // Discards any timed events begun before initialisation.
        pendingEvents.clear();

        // Qimei is set up first, and the config below tells BeaconReport not to initialise it a
        // second time.
        initQimei(context, beaconAppkey);

        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setCollectProcessInfo(true);
        if(null != userId){
            beaconReport.setQQ(userId);
        }
        if(null != openId){
            beaconReport.setUserID(openId);
        }
        beaconReport.setStrictMode(debugMode);
        beaconReport.setChannelID(channelId);
        // Qimei 由 initQimei 单独初始化
        BeaconConfig config = BeaconConfig.builder().setNeedInitQimei(false).build();
        try {
            // A failure to start is only logged. Later report calls still go to
            // BeaconReport.getInstance().
            beaconReport.start(appContext, beaconAppkey, config);
        } catch (Exception e) {
            TLog.e("BeaconStat", "initBeanReport error", e);
        }
    }

    private static void initQimei(Context context, String beaconAppkey){
        IQimeiSDK qimeiSDK = QimeiSDK.getInstance(beaconAppkey);
        qimeiSDK.getStrategy().setUserAgreePrivacy(true).enableAudit(true).enableAndroidId(false);
        boolean isSucceed = qimeiSDK.setChannelID(ChannelUtils.getChannel()).setAppVersion(AppVersionUtil.getAppVersion(context)).init(context);

        // The asynchronous fetch is requested whether or not init succeeded.
        fetchQimei(context, beaconAppkey);

        TLog.d("BeaconStat", "initQimei isSuccess: " + isSucceed);
    }

    private static void logParams(String type, Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("map code:" + type);
        sb.append("->\n");

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey());
                sb.append(":");
                // Values are printed only when EnvironmentManager.isSwitchable() is true and are
                // otherwise masked as ***. Keys are always printed.
                sb.append(EnvironmentManager.isSwitchable() ? entry.getValue() : "***");
                sb.append("\n");
            }
        }
        TLog.d("BeaconStat", sb.toString());
    }

    public static void report2(String appKey, String eventName, Map<String, String> params, EventType eventTye, boolean eventResult) {
        // The name "0" is dropped here. Null and empty names are not filtered at this point, only
        // in trackNormalEvent and the custom-event methods.
        if ("0".equals(eventName)) {
            return;
        }
        logParams(eventName, params);
        BeaconEvent event = BeaconEvent.builder()
                .withAppKey(appKey)
                .withCode(eventName)
                .withParams(params)
                .withType(eventTye)
                .withIsSucceed(eventResult)
                .build();
        BeaconReport.getInstance().report(event);
    }

    public static void trackNormalEvent(String eventName, Properties properties) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        report2("", eventName, toStringMap(eventName, properties), EventType.NORMAL, true);
    }

    public static void trackRealtimeEvent(String eventName, Properties properties) {
        // Unlike trackNormalEvent, this method has no empty-name check, so an empty name reaches
        // report2.
        report2("", eventName, toStringMap(eventName, properties), EventType.REALTIME, true);
    }

    public static void beginCustomEvent(String eventName) {
        beginCustomKVEvent(eventName, null);
    }

    public static void beginCustomKVEvent(String eventName, Properties properties) {
        if (TextUtils.isEmpty(eventName) || "0".equals(eventName)) {
            return;
        }
        // Beginning an event that is already pending replaces the earlier entry, which restarts
        // its timer.
        if (pendingEvents.containsKey(eventName)) {
            pendingEvents.remove(eventName);
        }
        Properties p = properties;
        if (p == null) {
            p = new Properties();
        }
        // The caller's own Properties object is stored with the start time written into it.
        // Changes the caller makes to it before end are therefore carried along.
        p.put("event_consume_time", String.valueOf(System.currentTimeMillis()));
        pendingEvents.put(eventName, p);
    }

    public static void endCustomKVEvent(String eventName, Properties properties) {
        if (TextUtils.isEmpty(eventName) || "0".equals(eventName)) {
            return;
        }
        if (!pendingEvents.containsKey(eventName)) {
            TLog.e("BeaconStat", "not found trackCustomBeginKVEvent id!");
            return;
        }
        Properties existProperties = pendingEvents.remove(eventName);
        if (existProperties != null) {
            // The start time is read back from its string form. For example, begin at 1000 and end
            // at 1250 gives an event_consume_time of "250".
            Long beginTime = Long.valueOf(existProperties.getProperty("event_consume_time"));
            long consumeTime = System.currentTimeMillis() - beginTime;
            // When end is given properties, those are sent in place of the ones stored at begin.
            // Only the elapsed time is carried over.
            Properties p = properties;
            if (p == null) {
                p = existProperties;
            }
            p.put("event_consume_time", String.valueOf(consumeTime));
            existProperties = p;
        }
        trackRealtimeEvent(eventName, existProperties);
    }

    public static void endCustomEvent(String eventName) {
        endCustomKVEvent(eventName, null);
    }


}
