/*
 * Holds display data for a packet owner. Only buildLabel combines the fields, joining role name,
 * nickname, level and guild name into one space-separated label.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.text.TextUtils;

public class PkgOwnerInfo {
    public long id;
    public String areaName;
    public String serverName;
    public String roleName;
    public String nickName;
    // 等级
    public int level;
    public int vipLevel;
    public int rank;
    public String rankName;
    public int score;
    public int power;
    public String guildName;
    public String tag;
    public String extraOne;
    public String extraTwo;
    public String  avatarUrl;
    public String openId;
    public long createTime;


    public int flag;
    public long timestamp;


    public int status;
    public String title;
    public String description;
    public int type;

    // The packet's owner as the pick page reads it: what is left, the role and the user profile.
    public int remain;
    public long roleId;
    public String roleIcon;
    public String roleJob;
    public long userId;
    public String avatar;
    public String roleDesc;
    public String v;
    public int sex;
    public String color;
    public String border;
    public int vest;
    public String userLevel;
    public int online;
    public int jumpType;


    /**
     * 拼接展示标签，各项之间以空格分隔
     */
    public String buildLabel() {

        StringBuilder builder = new StringBuilder();

        // Empty or null parts are skipped, so they leave no double spaces behind.
        if (roleName != null && !TextUtils.isEmpty(roleName)) {
            builder.append(roleName + " ");
        }
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            builder.append(nickName + " ");
        }

        // Always included, even when level is 0.
        builder.append("LV." + level + " ");

        if (guildName != null && !TextUtils.isEmpty(guildName)) {
            builder.append(guildName + " ");
        }


        // trim removes the trailing space. For example, role "A", no nickname, level 5 and guild
        // "G" give "A LV.5 G".
        return builder.toString().trim();
    }
}
