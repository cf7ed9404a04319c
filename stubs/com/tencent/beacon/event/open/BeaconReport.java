// Stand-in for the Beacon SDK (com.tencent.beacon.event.open.BeaconReport): keeps the user fields and the latest
// events in an in-memory queue (nothing is uploaded).
package com.tencent.beacon.event.open;

import android.content.Context;

import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private static final int MAX_EVENTS = 500;
    private final Deque<BeaconEvent> events = new ArrayDeque<>();
    private volatile boolean collectProcessInfo;
    private volatile boolean strictMode;
    private volatile String qq, userId, channelId, appKey;
    private volatile boolean started;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setCollectProcessInfo(boolean collect) { collectProcessInfo = collect; }
    public void setStrictMode(boolean strict) { strictMode = strict; }
    public void setQQ(String value) { qq = value; }
    public void setUserID(String value) { userId = value; }
    public void setChannelID(String value) { channelId = value; }

    public void start(Context context, String key, BeaconConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appKey = key;
        if (config != null && config.needInitQimei) {
            QimeiSDK.getInstance(key).init(context);
        }
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void getQimei(String key, Context context, IAsyncQimeiListener listener) {
        QimeiSDK.getInstance(key).getQimei(listener);
    }

    /** Queues the event; true when it was taken. */
    public synchronized boolean report(BeaconEvent event) {
        if (event == null || event.code == null || event.code.isEmpty()) {
            return false;
        }
        // Drops the oldest event once 500 are held; the Beacon SDK uploads its events rather than
        // keeping them in memory.
        if (events.size() >= MAX_EVENTS) {
            events.pollFirst();
        }
        events.addLast(event);
        return true;
    }

    public synchronized List<BeaconEvent> recentEvents() {
        return new ArrayList<>(events);
    }
}
