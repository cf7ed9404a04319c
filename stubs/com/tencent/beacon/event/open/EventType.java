// Stand-in for the Beacon SDK (com.tencent.beacon.event.open.EventType): how an event is sent.
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
