/*
 * Builds the header display data of a user from the user's stored profile.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.AppContact;

public class UserDisplayInfoConverter {

    public static UserDisplayInfo fromContact(AppContact contact) {
        UserDisplayInfo info = new UserDisplayInfo();
        if (contact == null)
            return info;
        info.nickname = contact.f_nickname;
        info.nicknameColor = contact.f_nickNameColor;
        info.sex = contact.f_sex;
        info.avatarUrl = contact.f_avatar;
        return info;
    }
}
