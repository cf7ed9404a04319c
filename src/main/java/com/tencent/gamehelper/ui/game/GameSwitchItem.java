/*
 * Flattens one game's role payload into rows for a switch list and maps a role row back to a Role.
 * parseList always produces one title row, one row per roleList entry, and then a single "more" or
 * "end" row. Every row carries the game's icon, name and id. For example, two roles with hasMore 0
 * give [TITLE, ROLE, ROLE, END].
 */
package com.tencent.gamehelper.ui.game;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSwitchItem {
    /**
     * Values stored in itemType; role rows use 0, which is also the default of a new item.
     */
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_ROLE = 0;
    public static final int ITEM_TYPE_MORE = 2;
    public static final int ITEM_TYPE_END = 4;

    public int itemType;
    public String gameIcon;
    public String gameName;
    public int gameId;
    public int addFlag;
    public String roleDesc;
    public String honorIcon;
    public String roleName;
    public long roleId;
    public int areaId;
    public int serverId;
    public String level;

    public static List parseList(JSONObject json) {
        // A null payload gives null, not an empty list, so callers must check for it.
        if (null == json) {
            return null;
        }

        List list = new ArrayList();
        GameSwitchItem gameTitleItem = new GameSwitchItem();
        JSONObject gameInfoObj = json.optJSONObject("gameInfo");
        gameTitleItem.itemType = ITEM_TYPE_TITLE;
        gameTitleItem.gameIcon = gameInfoObj.optString("icon3", "");
        gameTitleItem.gameName = gameInfoObj.optString("gameName", "");
        gameTitleItem.gameId = gameInfoObj.optInt("gameId");
        list.add(gameTitleItem);

        JSONArray roleArray = json.optJSONArray("roleList");
        // Each role row repeats the game fields read from gameInfo.
        for (int i=0; i<roleArray.length(); i++) {
            GameSwitchItem roleItem = new GameSwitchItem();
            roleItem.gameIcon = gameInfoObj.optString("icon3", "");
            roleItem.gameName = gameInfoObj.optString("gameName", "");
            roleItem.gameId = gameInfoObj.optInt("gameId");

            JSONObject roleObj = roleArray.optJSONObject(i);
            roleItem.addFlag = roleObj.optInt("add");

            roleItem.roleName = roleObj.optString("roleName", "");

            JSONArray roleTextArray = roleObj.optJSONArray("roleText");
            List roleTextList = new ArrayList();
            // Only non-empty strings are kept; nulls and non-string entries are dropped.
            for (int j=0; j<roleTextArray.length(); j++) {
                Object obj = roleTextArray.opt(j);
                if (obj != null) {
                    if (obj instanceof String) {
                        String strRoleText = (String)obj;
                        if (strRoleText.length() > 0) {
                            roleTextList.add(strRoleText);
                        }
                    }
                }
            }
            // Joined with "|". For example, ["Lv 10", "", "S1"] becomes "Lv 10|S1", and no usable
            // entries give an empty string.
            roleItem.roleDesc = TextUtils.join("|", roleTextList.toArray());
            roleItem.roleId = StringUtil.getJsonLongOrZero(roleObj, "roleId");
            roleItem.honorIcon = roleObj.optString("honorIcon", "");
            roleItem.level = roleObj.optString("level", "");
            roleItem.areaId = roleObj.optInt("areaId");
            roleItem.serverId = roleObj.optInt("serverId");
            roleItem.itemType = ITEM_TYPE_ROLE;

            list.add(roleItem);
        }

        // Only a hasMore value of exactly 1 adds the "more" row; a missing field or any other
        // value adds the "end" row.
        if (json.optInt("hasMore") == 1) {
            GameSwitchItem gameMoreItem = new GameSwitchItem();
            gameMoreItem.itemType = ITEM_TYPE_MORE;
            gameMoreItem.gameIcon = gameInfoObj.optString("icon3", "");
            gameMoreItem.gameName = gameInfoObj.optString("gameName", "");
            gameMoreItem.gameId = gameInfoObj.optInt("gameId");
            list.add(gameMoreItem);
        }
        else {
            GameSwitchItem gameEndItem = new GameSwitchItem();
            gameEndItem.itemType = ITEM_TYPE_END;
            gameEndItem.gameIcon = gameInfoObj.optString("icon3", "");
            gameEndItem.gameName = gameInfoObj.optString("gameName", "");
            gameEndItem.gameId = gameInfoObj.optInt("gameId");
            list.add(gameEndItem);
        }

        return list;
    }

    /**
     * The add flag becomes f_vest and honorIcon becomes f_roleIcon. Role fields not set here keep
     * their defaults. Meant for ITEM_TYPE_ROLE rows, since the other row types leave the role
     * fields unset.
     */
    public static Role toRole(GameSwitchItem item) {
        Role role = new Role();
        role.f_gameId = item.gameId;
        role.f_roleId = item.roleId;
        role.f_vest = item.addFlag;
        role.f_gameName = item.gameName;
        role.f_roleIcon = item.honorIcon;
        role.f_roleDesc = item.roleDesc;
        role.f_areaId = item.areaId;
        role.f_serverId = item.serverId;
        role.f_stringLevel = item.level;
        role.f_roleName = item.roleName;
        return role;
    }
}
