/*
 * Copies a Contact's display fields into a new UserProfile for a header view. Most fields map one
 * to one. The avatar prefers the user icon and falls back to the role icon when that icon is
 * empty. The extension info is parsed through the Contact before being handed over.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.UserProfile;

/**
 * 构造user profile对象
 */
public class CommonHeaderItemCreatorForInfo {
    public static UserProfile createItem(Contact contact){
        UserProfile userProfile = new UserProfile();
        userProfile.roleId = contact.f_roleId;
        userProfile.newOriginalRoleId = contact.f_newOriginalRoleId;
        userProfile.roleDesc = contact.f_roleDesc;
        userProfile.sex = contact.f_userSex;
        userProfile.vipTips = contact.f_vipTips;
        userProfile.nickNameColor = contact.f_nickNameColor;
        userProfile.border = contact.f_border;
        userProfile.vest = contact.f_vest;
        userProfile.userId = contact.f_userId;
        userProfile.userLevel = contact.f_userLevel;
        userProfile.nickname = contact.f_userName;
        // Example: an empty f_userIcon with a set f_roleIcon uses the role icon; otherwise the
        // user icon wins even when a role icon exists.
        userProfile.avatar = TextUtils.isEmpty(contact.f_userIcon) ? contact.f_roleIcon : contact.f_userIcon;
        userProfile.onlineStatus = contact.f_onlineStatus;
        userProfile.jumpType = contact.f_jumpType;
        userProfile.roleName = contact.f_roleName;
        userProfile.offlineTimeStr = contact.f_offlineTimeStr;
        userProfile.notifyOnline = contact.f_noitfyOnlie;
        userProfile.corner = contact.corner;
        // The Contact parses and caches its extension JSON, and the profile gets that object
        // together with the user id.
        userProfile.setUserExtInfo(contact.setUserExtInfoAndReturn(), contact.f_userId);
        userProfile.onlineDesc = contact.f_onlineDesc;
        userProfile.onlineDescColor = contact.f_onlineDescColor;
        return userProfile;
    }
}
