/*
 * Adapter item for the role card, built from the role JSON by fromJson. Scalar fields are read
 * with org.json opt calls, so missing keys become "" or 0 instead of failing, and the privilege
 * array becomes ProItem objects that carry the role id for later status requests.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.personcenter.battle.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色信息
 * */
public class RoleCardItemData extends BaseAdapterItemData {

    // 角色Id
    public long roleId;

    // 游戏角色名
    public String roleName;

    // 角色Icon
    public String roleIcon;

    // 角色背景图
    public String roleBackground;

    // 角色等级
    public int level;

    // 角色在线状态
    public int onlineStatus;

    // 区服ID
    public int areaId;

    // 区服名
    public String areaName;

    public int serverId;

    // 游戏服务器名
    public String serverName;

    // 区服信息
    public String areaServerText;

    public String divUrl;

    // 角色图片
    public String rolePic;

    // 游戏工会
    public String guild;

    // 情侣或配偶
    public String coupleName;

    // 专享特权
    public List privileges;

    /**
     * Overwritten by RoleSpeedmDataParser with its own highlighted flag.
     */
    public boolean highlighted = true;

    /**
     * Set by RoleSpeedmDataParser from its type value.
     */
    public int sortIndex;

    public String navigation;

    public JSONObject jumpBag;

    public RoleCardItemData() {
        super(BaseAdapterItemData.ItemViewType.ROLE_CARD_INFO);
    }

    /**
     * Returns null only for a null object; any non-null object yields an item, even one without
     * any of the expected keys.
     */
    public static RoleCardItemData fromJson(JSONObject object) {
        if (object != null) {
            RoleCardItemData roleInfo = new RoleCardItemData();

            roleInfo.roleId = object.optLong("roleId");

            roleInfo.roleName = object.optString("roleName");

            roleInfo.roleIcon = object.optString("roleIcon");

            roleInfo.roleBackground = object.optString("roleBackground");

            roleInfo.level = object.optInt("level");

            roleInfo.onlineStatus = object.optInt("onlineStatus");

            roleInfo.areaId = object.optInt("areaId");

            roleInfo.areaName = object.optString("areaName");

            roleInfo.serverId = object.optInt("serverId");

            roleInfo.serverName = object.optString("serverName");

            roleInfo.areaServerText = object.optString("areaServerText");

            roleInfo.divUrl = object.optString("divUrl");

            roleInfo.rolePic = object.optString("rolePic");

            roleInfo.guild = object.optString("guild");

            roleInfo.coupleName = object.optString("coupleName");

            roleInfo.navigation = object.optString("navigation");
            // The key is the lowercase "jumpbag"; optJSONObject gives null when it is missing or
            // not an object.
            roleInfo.jumpBag = object.optJSONObject("jumpbag");

            JSONArray privileges = object.optJSONArray("privilege");
            // privileges stays null when the array is missing or empty, never an empty list, so
            // readers must check for null.
            if (privileges != null && privileges.length() > 0) {
                roleInfo.privileges = new ArrayList();
                for (int i = 0; i < privileges.length(); i++) {
                    JSONObject privilege = privileges.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (privilege != null) {
                        ProItem proItem = new ProItem();
                        proItem.name = privilege.optString("name");
                        proItem.level = privilege.optString("level");
                        // The image URL comes from the "icon" key and is stored as pic.
                        proItem.pic = privilege.optString("icon");
                        // -1 when absent marks an item with no status; PrivilegePanel then removes
                        // its toggle from layout.
                        proItem.hide = privilege.optInt("hide", -1);
                        // Copied so a status request for this item can name the role without
                        // access to the card.
                        proItem.roleId = roleInfo.roleId;
                        roleInfo.privileges.add(proItem);
                    }
                }
            }
            return roleInfo;
        }
        return null;
    }
}
