// Stand-in for the Beacon SDK (com.tencent.beacon.event.open.BeaconEvent): one statistics event.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    public final String appKey;
    public final String code;
    public final Map<String, String> params;
    public final EventType type;
    public final boolean succeed;

    private BeaconEvent(Builder b) {
        appKey = b.appKey;
        code = b.code;
        params = b.params;
        type = b.type;
        succeed = b.succeed;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        String appKey = "";
        String code = "";
        Map<String, String> params = new HashMap<>();
        EventType type = EventType.NORMAL;
        boolean succeed = true;

        public Builder withAppKey(String key) { appKey = key; return this; }
        public Builder withCode(String eventCode) { code = eventCode; return this; }
        public Builder withParams(Map<String, String> map) { params = map == null ? new HashMap<>() : new HashMap<>(map); return this; }
        public Builder withType(EventType eventType) { type = eventType; return this; }
        public Builder withIsSucceed(boolean ok) { succeed = ok; return this; }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
