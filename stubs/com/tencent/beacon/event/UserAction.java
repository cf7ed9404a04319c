// Stand-in for the Beacon SDK's old API (com.tencent.beacon.event.UserAction): a user action, queued as a Beacon event.
package com.tencent.beacon.event;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;

import java.util.HashMap;
import java.util.Map;

public class UserAction {
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size, Map<String, String> params, boolean realTime) {
        Map<String, String> all = params == null ? new HashMap<>() : new HashMap<>(params);
        all.put("elapse", String.valueOf(elapse));
        all.put("size", String.valueOf(size));
        return BeaconReport.getInstance().report(BeaconEvent.builder().withCode(eventName).withParams(all)
                .withType(realTime ? EventType.REALTIME : EventType.NORMAL).withIsSucceed(isSucceed).build());
    }
}
