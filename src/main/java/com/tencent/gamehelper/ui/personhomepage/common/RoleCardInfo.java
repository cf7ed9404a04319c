/*
 * Plain holder for one card of the game or role list. It is either filled from a server JSON
 * object by parse or created with type -1 as the loading placeholder. parse copies the flat
 * fields, joins the roleText array into one line, builds a "name | first role text" title and
 * takes the first three gameData entries as key/value pairs.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardInfo {
    public int type;//1 正常卡片 -1:loading
    public String jumpInfo;
    public int gameId;
    public String gameName;
    public String icon;
    public long roleId;
    public String title;

    public String roleName;
    public String roleText;
    public String firstKey;
    public String firstValue;
    public String secondKey;
    public String secondValue;
    public String thirdKey;
    public String thirdValue;

    public String guideText;//引导文案
    public int roleCount;//游戏下角色数量

    public String bgImg;//卡片背景图片地址

    public RoleCardInfo() {

    }

    /**
     * Used with -1 to create the loading placeholder row.
     */
    public RoleCardInfo(int type) {
        this.type = type;
    }


    /**
     * Always marks the result as a normal card; a null object yields a card with only its type
     * set.
     */
    public static RoleCardInfo parse(JSONObject jo) {
        RoleCardInfo info = new RoleCardInfo();
        info.type = 1;
        if (jo != null) {
            info.gameId = jo.optInt("gameId");
            info.icon = jo.optString("icon");
            info.gameName = jo.optString("name");
            info.bgImg = jo.optString("bgImg");
            info.roleName = jo.optString("roleName");
            info.roleCount = jo.optInt("roleCount");

            info.roleId = jo.optLong("roleId");
            String name = jo.optString("roleName");
            JSONArray roleTextArr = jo.optJSONArray("roleText");
            StringBuilder sb = new StringBuilder();
            String subRoleName = "";
            // Entries are joined with single spaces, and the first entry is also kept for the
            // title, e.g. ["S1", "Lv30"] gives roleText "S1 Lv30".
            if (roleTextArr != null && roleTextArr.length() > 0) {
                for (int i = 0; i < roleTextArr.length(); i++) {
                    if (i == 0) {
                        subRoleName = roleTextArr.optString(i);
                    }
                    sb.append(i == 0 ? "" : " ");
                    sb.append(roleTextArr.optString(i));
                }
            }
            info.roleText = sb.toString();
            info.guideText = jo.optString("guideText");
            info.jumpInfo = jo.optString("jumpInfo");

            // With roleName "Hero" and first roleText "S1" the title is "Hero | S1"; with no
            // roleText it is "Hero | ".
            info.title = String.format("%s | %s", name, subRoleName);

            JSONArray gameData;
            try {
                // A missing gameData key throws and is caught, which leaves all keys and values
                // null; entries beyond the third are read but not stored.
                gameData = jo.getJSONArray("gameData");
                for (int i = 0; i < gameData.length(); i++) {
                    JSONObject data = gameData.optJSONObject(i);
                    if (data == null) {
                        continue;
                    }
                    if (i == 0) {
                        // Each entry's value sits one level down, under "v" inside the object at
                        // "v".
                        info.firstKey = data.optString("k");
                        JSONObject valueObject = data.optJSONObject("v");
                        String value = valueObject != null ? valueObject.optString("v") : "";
                        info.firstValue = value;
                    }
                    if (i == 1) {
                        info.secondKey = data.optString("k");
                        JSONObject valueObject = data.optJSONObject("v");
                        info.secondValue = valueObject != null ? valueObject.optString("v") : "";
                    }
                    if (i == 2) {
                        info.thirdKey = data.optString("k");
                        JSONObject valueObject = data.optJSONObject("v");
                        info.thirdValue = valueObject != null ? valueObject.optString("v") : "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
