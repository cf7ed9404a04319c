/*
 * Groups the matches of one event stage: the event name, time, stage name and focus flag come from
 * JSON, and each object in "mList" becomes a ChartItem. Each item's sName is its own "date" value,
 * not this group's stageName.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventGroup {
    public String eventName;
    public String eventTime;
    public String stageName;
    public boolean focused;
    public List<ChartItem> items = new ArrayList<>();

    public EventGroup(JSONObject jsonObject) {
        eventName = jsonObject.optString("eName");
        eventTime = jsonObject.optString("eTime");
        stageName = jsonObject.optString("sName");
        focused = jsonObject.optBoolean("focus");
        JSONArray jsonArray = jsonObject.optJSONArray("mList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, with nothing logged.
                if (object != null) {
                    ChartItem item = new ChartItem(object);
                    items.add(item);
                }
            }
        }
    }
}
