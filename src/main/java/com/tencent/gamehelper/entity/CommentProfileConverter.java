/*
 * Maps comment and comment-message models onto UserProfile field by field. fromComment also parses
 * the string user id and runs setUserExtInfo, so its profiles get rank titles and privileges, plus
 * copied medals and scores. fromCommentMsg copies only plain fields and leaves those unset.
 */
package com.tencent.gamehelper.entity;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

/**
 * Comment 相关的 Profile 转换器
 */
public class CommentProfileConverter {

    /**
     * 从 Comment 对象转换为 UserProfile
     */
    public static UserProfile fromComment(Comment comment) {
        UserProfile profile = new UserProfile();

        // 角色信息
        profile.roleId = comment.f_roleId;
        profile.roleDesc = comment.f_roleDesc;
        profile.sex = comment.f_sex;
        profile.vipTips = comment.f_vipTips;
        profile.nickNameColor = comment.f_color;
        profile.border = comment.f_border;
        profile.vest = comment.f_vest;
        // comment must be non-null. Its user id is a string, and parseLongSafe turns it into the
        // long used both here and by the self check in setUserExtInfo.
        profile.userId = StringUtil.parseLongSafe(comment.f_userId);
        profile.userLevel = comment.f_userLevel;

        // 用户昵称和头像
        profile.nickname = comment.f_userName;
        profile.avatar = comment.f_userIcon;

        // 在线状态与角色
        profile.onlineStatus = comment.f_online;
        profile.jumpType = comment.f_jumpType;
        profile.roleName = comment.f_roleName;

        // 扩展信息
        profile.setUserExtInfo(comment.setUserExtInfoAndReturn(), StringUtil.parseLongSafe(comment.f_userId));
        // Medals, weapon count and score are copied after setUserExtInfo, which does not touch
        // these fields.
        profile.medalInfos = comment.medalInfos;
        profile.heroWeaponNumb = comment.heroWeaponNumb;
        profile.infoScore = comment.infoScore;

        return profile;
    }

    /**
     * 从 CommentMsg 对象转换为 UserProfile
     */
    public static UserProfile fromCommentMsg(CommentMsg commentMsg) {
        // commentMsg must be non-null. With no setUserExtInfo call, privilegeIcon and the rank
        // titles stay null and hasPrivileges returns false.
        UserProfile profile = new UserProfile();

        // 角色信息
        profile.roleId = commentMsg.f_roleId;
        profile.roleDesc = commentMsg.f_roleDesc;
        profile.sex = commentMsg.f_sex;
        profile.vipTips = commentMsg.f_vipTips;
        profile.nickNameColor = commentMsg.f_nickNameColor;
        profile.border = commentMsg.f_border;
        profile.vest = commentMsg.f_vest;
        profile.userId = commentMsg.f_userId;
        profile.userLevel = commentMsg.f_userLevel;

        // 用户昵称和头像
        profile.nickname = commentMsg.f_nickname;
        profile.avatar = commentMsg.f_userIcon;

        // 在线状态与角色
        profile.onlineStatus = commentMsg.f_online;
        profile.jumpType = commentMsg.f_jumpType;
        profile.roleName = commentMsg.f_roleName;

        return profile;
    }
}
