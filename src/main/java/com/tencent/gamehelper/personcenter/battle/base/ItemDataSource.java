/*
 * Builds adapter rows from a role card's data. mainRecordItems may supply the whole list;
 * otherwise parse calls one of the other methods per mainRecord entry, passing the root data
 * object as the first argument and the entry as the second.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public interface ItemDataSource {
    List calendarItems(JSONObject item, JSONObject data);
    List recordItems(JSONObject item, JSONObject data);
    List weaponItems(JSONObject item, JSONObject data);
    List rankingItems(JSONObject item, JSONObject data);
    List recentItems(JSONObject item, JSONObject data);
    List toolbarItems(JSONObject item, JSONObject data);
    List packageItems(JSONObject item, JSONObject data);
    List mainRecordItems(JSONObject roleJson);
}
