/*
 * Collects access events in a double-buffered ReportBuffer and periodically posts them as one JSON
 * report. The constructor starts a LooperWorker thread and posts message 1024 delayed by the
 * interval. Each 1024 message runs flush, which drains the buffer, merges the drained events with
 * previously failed entries, builds the JSON through ReportUtil using fields from the Client given
 * to setClient, sends it, and then schedules the next tick. Sending tries the configured URL
 * first, then a host-based URL when a report host is set, and trySend remembers whether a direct
 * or a proxied connection worked. A connectivity broadcast receiver keeps networkType current on a
 * pool thread.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.mati.MatiDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 知云接入报表收集器
 * 
 */
public class AccessCollector extends BroadcastReceiver implements Handler.Callback {

    /**
     * Computed once at class load and URL-encoded so both can go into every item's parameters
     * unchanged; the device value is the device name followed by the Android release in
     * parentheses.
     */
    private static final String sdkVersion = ReportUtil.urlEncode("2.0 ACO");
    private static final String device = ReportUtil.urlEncode(MatiDeviceInfo.getDeviceName("com.tencent.bible.zhiyun.sdk.AccessCollector.<clinit>") + "(" + Build.VERSION.RELEASE + ")");

    private Client client;
    private volatile int countLimit = 50;

    private Context context = null;
    /**
     * Delay in milliseconds between flushes, since it is passed to sendEmptyMessageDelayed; the
     * default 600 * 1000 is ten minutes.
     */
    private volatile long interval = 600 * 1000; // dump interval
    /**
     * Sent as the "frequency" field of each item; CollectorBootstrap sets it to round(1 /
     * sampleRate), so a rate of 0.25 gives 4.
     */
    private volatile int frequency = 10; // 配置中的采样率

    private String reportUrl = "https://stats.example/nv.cgi";
    /**
     * While null, getHostUrl returns null and doSend has no fallback URL to try.
     */
    private String reportHost = null;

    /**
     * Keeps flush from starting a second batch while one is still being built and sent.
     */
    private volatile boolean reporting = false; // 是否正在发送监控报表
    private volatile boolean closed = false;
    private ReportBuffer buffer;
    /**
     * Entries from a failed send are kept here and appended to the next batch, so they are sent
     * again along with new events.
     */
    private List pending; // 存储上报失败的数据，下次一块上报
    private final Random random = new Random();
    private LooperWorker worker;
    private int errorCount;

    /**
     * Starts at NeverTry; the first successful send fixes it to Direct or ViaProxy, and later
     * sends use only that one route.
     */
    private Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;
    private volatile int retryCount = 0;
    /**
     * Overwritten by onReceive on a pool thread; it keeps "WIFI" until the first connectivity
     * broadcast has been handled.
     */
    private String networkType = "WIFI";

    /**
     * setClient must be called before the first tick that finds data, because reportBatch reads
     * the client's fields without a null check. If receiver registration throws, the error is
     * printed, the collector keeps running and networkType keeps its default.
     */
    public AccessCollector(Context context, long interval) {
        this.context = context;
        this.interval = interval;
        this.buffer = new ReportBuffer();
        this.pending = new ArrayList<>();
        // useMessenger is false and priority 0; passing this as the callback makes message 1024
        // reach handleMessage on the worker thread.
        this.worker = new LooperWorker("ZhiYun.Access.Collector", false, 0, this);
        this.scheduleNext();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            this.context.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In NeverTry mode this tries a direct request, then one through Http.ProxyConfig.DEFAULT, and
     * the first success sets proxyMode. If both fail, the mode stays NeverTry, so the next call
     * probes both routes again. Once the mode is fixed, a failure returns false without trying the
     * other route.
     */
    private boolean trySend(final String url, final String host, final String method, final String data) {
        switch (this.proxyMode) {
            case NeverTry: {
                // default: 第一次尝试不采用代理
                boolean sent = Http.isSuccess(Http.request(url, method, data, false, null, 60000, 60000, host));

                if (sent) {
                    this.proxyMode = Http.HttpProxyMode.Direct;
                } else {
                    sent = Http.isSuccess(Http.request(url, method, data, false, Http.ProxyConfig.DEFAULT, 60000, 60000, host));
                    if (sent) {
                        this.proxyMode = Http.HttpProxyMode.ViaProxy;
                    }
                }
                return sent;
            }
            case Direct: {
                return Http.isSuccess(Http.request(url, method, data, false, null, 60000, 60000, host));
            }
            case ViaProxy: {
                return Http.isSuccess(Http.request(url, method, data, false, Http.ProxyConfig.DEFAULT, 60000, 60000, host));
            }
            default:
                return false;
        }
    }

    /**
     * The flag is set before reportBatch and cleared after it, so a call made while a batch is
     * running returns at once and sends nothing.
     */
    private void flush() {
        if (this.reporting) {
            return;
        }
        this.reporting = true;
        reportBatch(this.getFrequency());        // report monitoring msg
        this.reporting = false;
    }

    /**
     * Returns true without any network call when the buffer and pending are both empty. Otherwise
     * apMap supplies the top-level fields, and itemParams is copied into every item. The frequency
     * passed in is the value read when flush ran.
     */
    private boolean reportBatch(final int frequency) {
        final ArrayList events = this.buffer.drain();
        ArrayList requests = new ArrayList(events);
        if (this.pending != null) {
            requests.addAll(this.pending);
        }
        if (requests.size() < 1) {
            return true;
        }

        HashMap apMap = new HashMap();
        apMap.put("__data_source_id", "YOUR_DATA_SOURCE_ID");
        apMap.put("__clientip", "127.0.0.1");

        HashMap itemParams = new HashMap();
        itemParams.put("releaseversion", this.client.getVersion());
        itemParams.put("build", this.client.getBuild());
        // The "qua" field carries the numeric release from getRelease, not the Client's qua
        // string.
        itemParams.put("qua", String.valueOf(this.client.getRelease()));
        // Formatted as the app id followed by "(Android)", so app id 42 is sent as "42(Android)".
        itemParams.put("appid", this.client.getReportAppId());
        itemParams.put("device", device);
        itemParams.put("deviceinfo", "");
        itemParams.put("sdkversion", sdkVersion);
        itemParams.put("frequency", String.valueOf(frequency));

        // The size check above guarantees at least one request, so buildReportJson does not hit
        // its null return here.
        String report = ReportUtil.buildReportJson(apMap, itemParams, requests);
        Log.i("MONITOR", "Report data : " + report);
        boolean isResultSend = this.doSend("POST", report);
        Log.i("MONITOR", "doSend result : " + isResultSend);

        if (this.pending != null) {
            // no entry type is handled here; any queued entry ends in an exception
            for (Object request : this.pending) {
                bolts.d_2.a(request);
                throw null;
            }
            this.pending.clear();
        }

        if (isResultSend) {
            for (Object request : events) {
                bolts.d_2.a(request);
                throw null;
            }
        } else {
            // On failure, the drained events move to pending; they are no longer in the buffer, so
            // they are resent only through pending.
            if (this.pending != null) {
                this.pending.addAll(events);
            }
        }
        return isResultSend;
    }

    /**
     * Tries the primary report URL with no host. If that fails and getHostUrl is not null, it
     * tries the host URL with a fixed host name, and that second result is returned. Both attempts
     * go through trySend and share its proxyMode.
     */
    private boolean doSend(final String method, final String data) {
        final boolean result = this.trySend(this.getReportUrl(), null, method, data);

        if (!result) {
            String url = this.getHostUrl();
            if (url != null) {
                return this.trySend(url, "stats.example", method, data);
            }
        }

        return result;
    }

    /**
     * Posts a single delayed 1024 message. handleMessage calls this again only after a flush
     * finishes, so ticks never overlap and are spaced by the interval plus the flush time.
     */
    private void scheduleNext() {
        this.worker.getHandler().sendEmptyMessageDelayed(1024, this.getInterval());
    }

    public String getHostUrl() {
        if (this.reportHost == null) {
            return null;
        }
        return "http://" + this.reportHost + "/nv.cgi";
    }

    public int getFrequency() {
        return frequency;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Flushes first and reschedules afterwards, which keeps one 1024 message pending at a
        // time.
        if (msg.what == 1024) {
            this.flush();
            scheduleNext();
        } else if (msg.what == 1025) {
            // this message type is not handled; it ends in an exception
            bolts.d_2.a(msg.obj);
            ++errorCount;
            getFrequency();
            throw null;
        }
        return true;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setCountLimit(final int countLimit) {
        this.countLimit = countLimit;
    }

    public void setFrequency(final int frequency) {
        this.frequency = frequency;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        networkType = NetworkUtil.getNetworkType(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Parcelable holder of the app identity sent with every report. equals and hashCode use only
     * appId, so two Clients with the same appId but different versions compare equal.
     */
    public final static class Client implements Parcelable {

        private int appId = 0;
        private int release = 0;
        private String version = "N/A";
        private String build = "N/A";
        private String qua = "N/A";
        private String reportAppId;

        public Client() {

        }

        public Client(final int appId, final int release, final String version, final String build, final String qua) {
            this.appId = appId;
            this.release = release;
            this.version = version;
            this.build = build;
            this.qua = qua;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (this.getClass() != obj.getClass()) {
                return false;
            }

            Client other = (Client) obj;
            return (this.appId == other.appId);
        }

        /**
         * Builds an empty Client and fills it through readFromParcel, which must read the fields
         * in the order that writeToParcel writes them.
         */
        public static final Creator<Client> CREATOR = new Creator<Client>() {

            @Override
            public Client createFromParcel(final Parcel source) {
                final Client item = new Client();
                item.readFromParcel(source);
                return item;
            }

            @Override
            public Client[] newArray(final int size) {
                return new Client[size];
            }
        };

        public int getAppId() {
            return appId;
        }

        public String getBuild() {
            return build;
        }

        public String getQUA() {
            return this.qua;
        }

        public int getRelease() {
            return release;
        }

        /**
         * Cached on the first call, so a later setAppId does not change the value returned. The
         * cache is not parceled and is rebuilt after unparceling.
         */
        public String getReportAppId() {
            if (this.reportAppId == null) {
                this.reportAppId = String.format("%d(Android)", this.appId);
            }
            return this.reportAppId;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int hashCode() {
            return this.appId;
        }

        /**
         * Order is appId, release, version, build, qua, matching writeToParcel; changing one side
         * without the other would shift the fields.
         */
        public void readFromParcel(final Parcel source) {
            this.setAppId(source.readInt());
            this.setRelease(source.readInt());
            this.setVersion(source.readString());
            this.setBuild(source.readString());
            this.setQUA(source.readString());
        }

        public void setAppId(final int appId) {
            this.appId = appId;
        }

        public void setBuild(final String build) {
            this.build = build;
        }

        public void setQUA(final String qua) {
            this.qua = qua;
        }

        public void setRelease(final int release) {
            this.release = release;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Fields joined with ";" and ending with a trailing ";", for example
            // "42;7;1.0;1;N/A;".
            return this.appId + ";" + this.release + ";" + this.version + ";" + this.build + ";" + this.qua + ";";
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.getAppId());
            dest.writeInt(this.getRelease());
            dest.writeString(this.getVersion());
            dest.writeString(this.getBuild());
            dest.writeString(this.getQUA());
        }
    }
}
