// Stand-in for the TVK player's event ids: the printable form of an event id.
package com.tencent.qqlive.tvkplayer.plugin;

public class TVKEventId {
    public static String stringDefine(int eventId) {
        return "event_" + eventId;
    }
}
