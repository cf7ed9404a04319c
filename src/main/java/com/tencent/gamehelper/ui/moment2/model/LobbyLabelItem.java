/*
 * Holds one lobby label and builds it from JSON in two ways. parse reads flat id, name, icon, type
 * and desc fields. parseWithFunction reads name and icon at the top level and the rest from the
 * param object of a HomePageFunction built from the same JSON.
 */
package com.tencent.gamehelper.ui.moment2.model;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.video.PlayInfo;

import org.json.JSONObject;

public class LobbyLabelItem {
    public long id;
    public int type;
    public String desc;
    public String name;
    public String icon;
    public PlayInfo playInfo;
    public HomePageFunction function;
    public int sortOrder;

    /**
     * When the function has no param, every field except name, icon and function keeps its default
     * value.
     */
    public static LobbyLabelItem parseWithFunction(final JSONObject json) {
        LobbyLabelItem labelItem = new LobbyLabelItem();
        labelItem.name = json.optString("name");
        labelItem.icon = json.optString("icon");
        labelItem.function = new HomePageFunction(json);
        final JSONObject param = labelItem.function.param;

        if (labelItem.function.param != null) {
            // Missing numeric keys read as 0 through optLong and optInt.
            labelItem.id = param.optLong("id");
            labelItem.type = param.optInt("type");
            labelItem.desc = param.optString("desc");

            JSONObject playInfoJsonObj = param.optJSONObject("playInfo");
            if (playInfoJsonObj != null) {
                labelItem.playInfo = PlayInfo.parse(playInfoJsonObj);
            }
        }
        return labelItem;
    }

    /**
     * Reads every field from the top level of the JSON; missing numeric keys give 0, and no
     * HomePageFunction or PlayInfo is created.
     */
    public static LobbyLabelItem parse(final JSONObject json) {
        LobbyLabelItem labelItem = new LobbyLabelItem();
        labelItem.id = json.optLong("id");
        labelItem.name = json.optString("name");
        labelItem.icon = json.optString("icon");
        labelItem.type = json.optInt("type");
        labelItem.desc = json.optString("desc");
        return labelItem;
    }

}
