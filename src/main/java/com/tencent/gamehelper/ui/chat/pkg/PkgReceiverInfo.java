/*
 * Describes one person who received a packet: their role, their user profile and the amount they
 * got. It is filled from a JSON object, or left empty by the no-argument constructor so callers
 * can set the fields themselves.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import org.json.JSONObject;

import com.tencent.common.util.StringUtil;

public class PkgReceiverInfo {
    public long time;
    public long roleId;
    public String roleIcon;
    public String roleName;
    public String roleJob;
    public String level;
    public String areaName;
    public String serverName;
    public int packet;
    public int receiverType;
    public String moneyId;

    public boolean bestLuck;        // 是否是手气最佳

    public long userId;
    public String nickname;
    public String avatar;
    public String roleDesc;
    public int sex;
    public String border;
    public String v;
    public String color;
    public int vest;
    public String userLevel;
    public int online;
    public int jumpType;
    public String tag;
    public String vipTips;

    public PkgReceiverInfo() {
    }

    /**
     * A null object leaves every field at its default.
     */
    public PkgReceiverInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        // time is multiplied by 1000, so 1600000000 is stored as 1600000000000. The other long
        // fields use getJsonLongOrZero, and the rest use opt getters that give 0, false or "" for
        // a missing key.
        time = StringUtil.getJsonLongOrZero(data, "time") * 1000L;
        roleId = StringUtil.getJsonLongOrZero(data, "roleId");
        roleIcon = data.optString("roleIcon");
        roleName = data.optString("roleName");
        roleJob = data.optString("roleJob");
        level = data.optString("level");
        areaName = data.optString("areaName");
        serverName = data.optString("serverName");
        packet = data.optInt("packet");
        receiverType = data.optInt("receiverType");
        moneyId = data.optString("moneyId");
        bestLuck = data.optBoolean("bestLuck");
        userId = StringUtil.getJsonLongOrZero(data, "userId");
        nickname = data.optString("nickname");
        avatar = data.optString("avatar");
        roleDesc = data.optString("roleDesc");
        sex = data.optInt("sex");
        border = data.optString("border");
        v = data.optString("v");
        color = data.optString("color");
        vest = data.optInt("vest");
        userLevel = data.optString("userLevel");
        online = data.optInt("online");
        jumpType = data.optInt("jumpType");
        tag = data.optString("tag");
        vipTips = data.optString("vipTips");
    }
}
