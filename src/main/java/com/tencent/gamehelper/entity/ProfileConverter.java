/*
 * Builds UserProfile instances from contact, message, live-chat and gift-package models by copying
 * fields one by one. Converters whose source carries ext info (AppContact, Contact, MsgInfo) then
 * call setUserExtInfo. That call derives rank titles and privileges and substitutes the cached
 * self ext info when the userId is the signed-in user. The live-setting and package converters
 * skip that step, so their profiles have no privileges or rank titles. fillOnlineStatus is a
 * shared helper that lets the ext-info online block override the plain description.
 */
package com.tencent.gamehelper.entity;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.LiveTextChatSettingActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgOwnerInfo;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiverInfo;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import org.json.JSONObject;

/**
 * Profile 转换器 - 将各种数据源转换为 UserProfile
 */
public class ProfileConverter {

    /**
     * Only the ids, vest and jumpType are set; every other field keeps constructor defaults,
     * including gameId from the current game.
     */
    public static UserProfile create(long userId,long roleId,int vest,int jumpType){

        UserProfile profile = new UserProfile();
        profile.roleId = roleId;
        profile.userId = userId;
        profile.vest = vest;
        profile.jumpType = jumpType;

        return profile;
    }

    /**
     * Fills an existing profile instead of a fresh one, so role id, name and desc are overwritten
     * only with non-zero or non-empty values and otherwise keep what the caller set. When isMySelf
     * is true, a null contact is replaced by the cached self contact. If the contact is still
     * null, the profile comes back unchanged.
     */
    public static UserProfile fillFromAppContact(UserProfile profile, AppContact contact, boolean isMySelf){

        if(contact==null && isMySelf){
            contact = AppContactManager.getInstance().getMySelfContact();
        }
        if (contact != null) {
            if (contact.f_mainRoleId != 0) {
                profile.roleId = contact.f_mainRoleId;
            }
            if (!TextUtils.isEmpty(contact.f_mainRoleName)) {
                profile.roleName = contact.f_mainRoleName;
            }
            if (!TextUtils.isEmpty(contact.f_mainRoleDesc)) {
                profile.roleDesc = contact.f_mainRoleDesc;
            }
            profile.sex = contact.f_sex;
            profile.vipTips = contact.f_vipTips;
            profile.nickNameColor = contact.f_nickNameColor;
            profile.border = contact.f_border;
            // Unlike createFromContact, no vest is read from the source; it is always 0 on this
            // path.
            profile.vest = 0;
            profile.userId = contact.f_userId;
            profile.userLevel = contact.f_userLevel;

            profile.nickname = contact.f_nickname;
            profile.avatar = contact.f_avatar;

            profile.onlineStatus = contact.f_onlineStatus;
            profile.jumpType = contact.f_jumpType;
            profile.offlineTimeStr = contact.f_offlineTimeStr;
            // Must run before fillOnlineStatus, which reads the extInfo this call stores.
            profile.setUserExtInfo(contact.setUserExtInfoAndReturn(),contact.f_userId);
            // This value is overwritten by fillOnlineStatus whenever extInfo has an online object,
            // even when that object's desc is empty.
            profile.onlineDesc = contact.f_onlineDesc;
            fillOnlineStatus(profile, profile.getExtInfo());
            profile.medalInfos = contact.getMedalInfos();
            profile.levelIcon = ComNickNameGroup.getIconUrl(AppContextHolder.getContext(), "level", profile.avatar);
        }
        return profile;
    }

    public static UserProfile createFromAppContact(AppContact appContact) {

        return createFromAppContactFlag(appContact,false);
    }

    public static UserProfile createFromAppContactFlag(AppContact appContact,boolean isMySelf) {

        return fillFromAppContact(new UserProfile(),appContact, isMySelf);
    }

    /**
     * 从 Contact 创建 UserProfile
     */
    public static UserProfile createFromContact(Contact contact) {
        // contact must be non-null, because it is read without a check.
        UserProfile profile = new UserProfile();
        profile.roleId = contact.f_roleId;
        profile.newOriginalRoleId = contact.f_newOriginalRoleId;
        profile.roleDesc = contact.f_roleDesc;
        profile.sex = contact.f_userSex;
        profile.vipTips = contact.f_vipTips;
        profile.nickNameColor = contact.f_nickNameColor;
        profile.border = contact.f_border;
        profile.vest = contact.f_vest;
        profile.userId = contact.f_userId;
        profile.userLevel = contact.f_userLevel;
        profile.nickname = contact.f_userName;
        // The user icon wins; the role icon is used only when the user icon is null or empty.
        profile.avatar = TextUtils.isEmpty(contact.f_userIcon) ? contact.f_roleIcon : contact.f_userIcon;
        profile.onlineStatus = contact.f_onlineStatus;
        profile.jumpType = contact.f_jumpType;
        profile.roleName = contact.f_roleName;
        profile.offlineTimeStr = contact.f_offlineTimeStr;
        profile.notifyOnline = contact.f_noitfyOnlie;
        profile.corner = contact.corner; // 设置角标
        profile.setUserExtInfo(contact.setUserExtInfoAndReturn(),contact.f_userId);
        profile.onlineDesc = contact.f_onlineDesc;
        profile.onlineDescColor = contact.f_onlineDescColor;
        return profile;
    }

    /**
     * 从 MsgInfo 创建 UserProfile
     */
    public static UserProfile createFromMsgInfo(MsgInfo msgInfo) {

        return createFromMsgInfoFlag(msgInfo,false);
    }

    /**
     * With useRole, the role name becomes the nickname and roleName is blanked; otherwise the user
     * name is the nickname and the role name goes to roleName. An empty user name always falls
     * back to the role name. For example, useRole false with user name "" and role name "R" gives
     * nickname "R" and roleName "R".
     */
    public static UserProfile createFromMsgInfoFlag(MsgInfo msgInfo,boolean useRole) {
        UserProfile profile = new UserProfile();
        profile.roleId = msgInfo.f_fromRoleId;
        profile.roleDesc = msgInfo.f_fromRoleDesc;
        profile.sex = msgInfo.f_sex;
        profile.vipTips = msgInfo.f_vipTips;
        profile.nickNameColor = msgInfo.f_nickNameColor;
        profile.border = msgInfo.f_border;
        profile.vest = msgInfo.f_vest;
        profile.userId = msgInfo.f_fromUserId;
        profile.userLevel = msgInfo.f_userLevel;
        if(useRole){
            profile.nickname = msgInfo.f_fromRoleName;
        }
        else{
            profile.nickname = msgInfo.f_fromUserName;
        }
        if (TextUtils.isEmpty(msgInfo.f_fromUserName)) {
            profile.nickname = msgInfo.f_fromRoleName;
        }
        profile.avatar = msgInfo.f_fromUserIcon;
        if (TextUtils.isEmpty(msgInfo.f_fromUserIcon)) {
            profile.avatar = msgInfo.f_fromRoleIcon;
        }
        // Overrides the constructor's current-game id with the message's own game.
        profile.gameId = msgInfo.f_gameId;
        // Fixed at 1 for message senders instead of being read from msgInfo.
        profile.onlineStatus = 1;
        profile.jumpType = msgInfo.f_jumpType;
        if(useRole){
            profile.roleName = "";
        }
        else{
            profile.roleName = msgInfo.f_fromRoleName;
        }

        // Messages of type 3 clear showIdentity; every other type keeps the default true.
        if(msgInfo.f_msgType==3){
            profile.showIdentity = false;
        }
        profile.roleCorner = msgInfo.f_fromRoleCorner;
        profile.setUserExtInfo(msgInfo.setUserExtInfoAndReturn(),msgInfo.f_fromUserId);
        return profile;
    }

    /**
     * Same path as ProfileFactory.fromJson, so null input gives null.
     */
    public static UserProfile createFromJson(JSONObject json) {

        return UserProfile.fromJson(json);
    }


    /**
     * member must be non-null. Only ids, sex, vest and jumpType are copied, and no ext info is
     * parsed.
     */
    public static UserProfile createFromLiveSetting(LiveTextChatSettingActivity.ChatMember member) {

        UserProfile profile = new UserProfile();

        profile.roleId = member.roleId;
        profile.sex = member.sex;
        profile.vest = member.vest;
        profile.userId = member.userId;
        profile.jumpType = member.jumpType;

        return profile;
    }

    public static UserProfile createFromPkgItem(PkgReceiverInfo pkgReceiverInfo) {

        UserProfile profile =new UserProfile();

        profile.roleId = pkgReceiverInfo.roleId;
        profile.roleDesc = pkgReceiverInfo.roleDesc;
        profile.sex = pkgReceiverInfo.sex;
        profile.vipTips = pkgReceiverInfo.v;
        profile.nickNameColor = pkgReceiverInfo.color;
        profile.border = pkgReceiverInfo.border;
        profile.vest = pkgReceiverInfo.vest;
        profile.userId = pkgReceiverInfo.userId;
        profile.userLevel = pkgReceiverInfo.userLevel;

        profile.nickname = pkgReceiverInfo.nickname;
        profile.avatar  = pkgReceiverInfo.avatar;

        profile.onlineStatus = pkgReceiverInfo.online;
        // extra carries the package record's time, formatted by DateUtil.formatTime.
        profile.extra = DateUtil.formatTime(pkgReceiverInfo.time);
        profile.jumpType = pkgReceiverInfo.jumpType;
        profile.roleName = pkgReceiverInfo.roleName;

        return profile;
    }

    /**
     * Copies PkgOwnerInfo fields straight into the profile slots below and never calls
     * setUserExtInfo, so privileges and rank titles stay unset.
     */
    public static UserProfile createFromPkgRecord(PkgOwnerInfo pkgOwnerInfo) {

        UserProfile profile =new UserProfile();

        profile.roleId = pkgOwnerInfo.roleId;
        profile.roleDesc = pkgOwnerInfo.roleDesc;
        profile.sex = pkgOwnerInfo.sex;
        profile.vipTips = pkgOwnerInfo.v;
        profile.nickNameColor = pkgOwnerInfo.color;
        profile.border = pkgOwnerInfo.border;
        profile.vest = pkgOwnerInfo.vest;
        profile.userId = pkgOwnerInfo.userId;
        profile.userLevel = pkgOwnerInfo.userLevel;

        profile.nickname = pkgOwnerInfo.nickName;
        profile.avatar  =pkgOwnerInfo.avatar;

        profile.onlineStatus = pkgOwnerInfo.online;
        profile.jumpType = pkgOwnerInfo.jumpType;
        profile.roleName = pkgOwnerInfo.roleName;

        return profile;
    }

    /**
     * 填充在线状态描述和颜色
     * @param profile 目标 UserProfile
     * @param extInfo 用户扩展信息
     */
    public static void fillOnlineStatus(UserProfile profile,JSONObject extInfo) {
        // Does nothing unless both arguments are non-null and extInfo has an online object. Colour
        // is parsed only when non-empty, but desc is always assigned. So {"online":{"color":""}}
        // keeps the old colour and sets onlineDesc to an empty string.
        if (extInfo != null && profile != null) {
            JSONObject onlineObj = extInfo.optJSONObject("online");
            if (onlineObj != null) {
                String colorHex = onlineObj.optString("color");
                String desc = onlineObj.optString("desc");
                if (!TextUtils.isEmpty(colorHex)) {
                    profile.onlineDescColor = StringUtil.parseColorHex(colorHex);
                }
                profile.onlineDesc = desc;
            }
        }
    }
}
