// Stand-in for the Qimei SDK (com.tencent.qimei.sdk.QimeiSDK): one instance per app key; init runs the SDK core and
// the device id is a random id made once and kept in the app's preferences (no id server is asked).
package com.tencent.qimei.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qimei.core.ServiceHolder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QimeiSDK implements IQimeiSDK {
    private static final Map<String, QimeiSDK> instances = new ConcurrentHashMap<>();
    private final String appKey;
    private final QimeiStrategy strategy = new QimeiStrategy();
    private volatile String channel = "";
    private volatile String appVersion = "";
    private volatile Context context;
    private volatile Qimei qimei;

    private QimeiSDK(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public static IQimeiSDK getInstance(String appKey) {
        return instances.computeIfAbsent(appKey == null ? "" : appKey, QimeiSDK::new);
    }

    @Override
    public QimeiStrategy getStrategy() {
        return strategy;
    }

    @Override
    public IQimeiSDK setChannelID(String channelId) {
        channel = channelId == null ? "" : channelId;
        return this;
    }

    @Override
    public IQimeiSDK setAppVersion(String version) {
        appVersion = version == null ? "" : version;
        return this;
    }

    /** Refused until the user agreed to the privacy statement. */
    @Override
    public synchronized boolean init(Context ctx) {
        if (ctx == null || !strategy.userAgreePrivacy) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        boolean ok = ServiceHolder.getInstance().init(appKey, ctx);
        if (ok && strategy.audit) {
            ServiceHolder.getInstance().reportAudit();
        }
        return ok;
    }

    @Override
    public synchronized Qimei getQimei() {
        if (qimei == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("qimei_sdk", Context.MODE_PRIVATE);
            String q36 = sp.getString("q36_" + appKey, null);
            if (q36 == null) {
                q36 = UUID.randomUUID().toString().replace("-", "");
                q36 = q36 + q36.substring(0, 4);
                sp.edit().putString("q36_" + appKey, q36).apply();
            }
            qimei = new Qimei(q36.substring(0, 16), q36);
        }
        return qimei;
    }

    @Override
    public void getQimei(IAsyncQimeiListener listener) {
        Qimei q = getQimei();
        if (q != null && listener != null) {
            listener.onQimeiDispatch(q);
        }
    }
}
