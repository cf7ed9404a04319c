/*
 * Sends fixed statistics events through GameStat. Each public method pairs one event id with the
 * item id "590" and GameStat's common properties, then sends with the default context. The methods
 * take no arguments and keep no state, so call order does not matter.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

public class InfoStatReporter {
    private static final String EVENT_ID_INFO_SHOW = "70508";
    private static final String EVENT_ID_INFO_CLICK = "70510";
    private static final String EVENT_ID_INFO_OUTER = "70511";
    private static final String EVENT_ID_INFO_INNER = "70512";

    /**
     * Single place where each event's properties are built from the item id.
     */
    private static Properties buildProperties(String itemType) {
        return GameStat.getCommonProperties(itemType);
    }

    /**
     * Writes its event id inline, while the other methods use the constants above.
     */
    public static final void reportEvent70513() {
        String item = "590";
        String event = "70513";
        GameStat.sendEventWithDefaultContext(event, buildProperties(item));
    }

    public static final void reportEvent70510() {
        String item = "590";
        String event = EVENT_ID_INFO_CLICK;
        GameStat.sendEventWithDefaultContext(event, buildProperties(item));
    }

    public static final void reportEvent70512() {
        String item = "590";
        String event = EVENT_ID_INFO_INNER;
        GameStat.sendEventWithDefaultContext(event, buildProperties(item));
    }

    public static final void reportEvent70508() {
        String item = "590";
        String event = EVENT_ID_INFO_SHOW;
        GameStat.sendEventWithDefaultContext(event, buildProperties(item));
    }

    public static final void reportEvent70511() {
        String item = "590";
        String event = EVENT_ID_INFO_OUTER;
        GameStat.sendEventWithDefaultContext(event, buildProperties(item));
    }

    /**
     * The works entry of the person tabs opens the submission flow; its first event is 70508, the
     * one the editor's own buttons (70510-70513) do not send.
     */
    public static final void reportSubmitClick() {
        reportEvent70508();
    }
}
