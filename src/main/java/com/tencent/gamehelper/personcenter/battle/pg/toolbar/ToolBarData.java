/*
 * Turns a server JSON object into a tool-bar list item for the battle page adapter. It reads the
 * array at "info" then "list" and wraps each element as a HomePageFunction. It returns null when
 * the JSON is null or has no tools, so callers can drop the item.
 */
package com.tencent.gamehelper.personcenter.battle.pg.toolbar;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBarData extends BaseAdapterItemData {

    public ArrayList functions;

    public ToolBarData() {
        super(BaseAdapterItemData.ItemViewType.TOOL_BAR);
    }

    /**
     * The title becomes the item's name. A missing "info" object or a missing or empty "list"
     * array yields null rather than an empty tool bar.
     */
    public static BaseAdapterItemData fromJson(JSONObject jsonObject, String title) {
        if (jsonObject == null) return null;

        JSONObject infoObj = jsonObject.optJSONObject("info");
        if (infoObj == null) return null;

        JSONArray toolArray = infoObj.optJSONArray("list");
        if (toolArray == null || toolArray.length() <= 0) return null;

        ToolBarData data = new ToolBarData();
        data.name = title;
        data.functions = new ArrayList();

        for (int i = 0; i < toolArray.length(); i++) {
            JSONObject obj = toolArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array; for example, three entries with one bare string give two functions.
            if (obj != null) {
                HomePageFunction func = new HomePageFunction(obj);
                data.functions.add(func);
            }
        }

        return data;
    }
}
