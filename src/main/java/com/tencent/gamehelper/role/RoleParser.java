/*
 * Turns one role JSON object from the server into a Role model and returns null when the object is
 * missing or has no positive roleId. It reuses the Role that RoleManager already holds for that
 * id, so an existing instance is updated in place rather than duplicated. Keys guarded by has()
 * leave the earlier value alone when absent; every other key is overwritten with the org.json opt
 * default.
 */
package com.tencent.gamehelper.role;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

public class RoleParser {

    public static Role parseRole(JSONObject roleJson) {
        if (roleJson == null) {
            return null;
        }
        // A missing or non-numeric roleId reads as 0, which the next check rejects along with
        // negative ids.
        long roleId = StringUtil.getJsonLongOrZero(roleJson, "roleId");
        if (roleId <= 0) {
            return null;
        }
        // Reusing the cached instance means holders of that Role see the new values without a
        // fresh lookup.
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role == null) {
            role = new Role();
        }
        role.f_gameId = roleJson.optInt("gameId");
        role.f_uin = roleJson.optString("uin");
        role.f_accountType = roleJson.optInt("uinType");
        role.f_roleId = StringUtil.getJsonLongOrZero(roleJson, "roleId");
        role.f_roleName = roleJson.optString("roleName", "");
        role.f_stringLevel = roleJson.optString("level");
        role.f_areaId = roleJson.optInt("areaId");
        role.f_areaName = roleJson.optString("areaName", "");
        role.f_serverId = roleJson.optInt("serverId");
        role.f_serverName = roleJson.optString("serverName");
        role.f_main = roleJson.optBoolean("isMainUin");
        role.f_roleIcon = roleJson.optString("roleIcon");
        // common, vest and add default to 1 when absent, unlike the other int fields, which fall
        // back to 0.
        role.f_common = roleJson.optInt("common", 1);
        role.f_vest = roleJson.optInt("vest", 1);
        role.f_display = roleJson.optInt("display");
        // Only overwritten when the key is present, so a reused role keeps its previous main-role
        // flag; the same applies to friendCount, menu, groupIds and roleText below.
        if (roleJson.has("isMainRole")) {
            role.f_isMainRole = roleJson.optBoolean("isMainRole");
        }
        role.f_isLoginUin = roleJson.optInt("isLoginUin");
        role.f_receive = roleJson.optInt("receive");
        role.f_roleJob = roleJson.optString("roleJob");
        role.f_roleDesc = roleJson.optString("roleDesc");
        role.f_newOriginalRoleId = roleJson.optString("originalRoleId");
        role.f_chatStatus = roleJson.optInt("chatStatus", 0);
        role.f_openId = roleJson.optString("openid");
        role.f_battleGroupId = StringUtil.getJsonLongOrZero(roleJson, "battleGroupId");
        role.f_disLimit = roleJson.optString("disLimit");
        role.f_add = roleJson.optInt("add", 1);
        if (roleJson.has("friendCount")) {
            role.f_friendCount = roleJson.optInt("friendCount");
        }
        if (roleJson.has("menu")) {
            role.f_contactOrder = roleJson.optString("menu", "");
        }
        if (roleJson.has("groupIds")) {
            role.f_chatgGroupIds = roleJson.optString("groupIds", "");
        }
        if (roleJson.has("roleText")) {
            role.f_roleText = roleJson.optString("roleText");
        }
        role.f_honorIcon = roleJson.optString("honorIcon");
        role.f_uuid = roleJson.optString("uuid");
        role.f_warZone = roleJson.optString("warZone");
        role.f_equipLevel = roleJson.optString("equipLevel");
        role.f_maxRoleLevel = roleJson.optString("maxRoleLevel");
        return role;
    }
}
