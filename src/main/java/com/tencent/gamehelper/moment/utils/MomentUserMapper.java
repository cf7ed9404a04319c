/*
 * Builds a new UserProfile from one of five moment-related sources: a feed item, a comment user, a
 * recommended user, personal data or a feed message. Each static method copies the fields its
 * source carries onto a fresh profile and returns it. No state is kept between calls, so the
 * methods can be called in any order. Fields a source lacks keep the defaults of a new
 * UserProfile. Only the feed-item, comment and recommend paths set toTab to "moment".
 */
package com.tencent.gamehelper.moment.utils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.ui.moment.header.CircleRecommendUsersView;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

/**
 * 朋友圈用户数据映射工具类
 * 
 */
public class MomentUserMapper {

    /**
     * 从FeedItem转换为UserProfile
     * 
     * @param feedItem 朋友圈Feed项
     * @return UserProfile
     */
    public static UserProfile fromFeedItem(FeedItem feedItem) {
        // Copies role, description, avatar, border, level, nickname and online-status fields one
        // for one; a null feedItem throws NullPointerException at the first field read below.
        UserProfile profile = new UserProfile();
        profile.roleId = feedItem.f_roleId;
        profile.roleDesc = feedItem.f_desc;
        profile.userId = feedItem.f_userId;
        profile.avatar = feedItem.f_icon;
        profile.border = feedItem.f_border;
        profile.jumpType = feedItem.f_jumpType;
        profile.sex = feedItem.f_sex;
        profile.gameId = feedItem.f_gameId;
        profile.vipTips = feedItem.f_vipTips;
        profile.nickNameColor = feedItem.f_nickNameColor;
        profile.userLevel = feedItem.f_userLevel;
        profile.nickname = feedItem.f_name;
        profile.onlineStatus = feedItem.f_onlineStatus;
        profile.offlineTimeStr = feedItem.f_offlineTimeStr;
        profile.toTab = "moment";

        // The extension info is the result of the item's setUserExtInfoAndReturn, paired with the
        // same f_userId copied above; medal infos come straight from the item.
        profile.setUserExtInfo(feedItem.setUserExtInfoAndReturn(), feedItem.f_userId);
        profile.medalInfos = feedItem.getMedalInfos();
        return profile;
    }

    /**
     * 从UserInfo（评论列表中的用户信息）转换为UserProfile
     * 
     * @param userInfo 评论用户信息
     * @param gameId 游戏ID
     * @return UserProfile
     */
    public static UserProfile fromUserInfo(UserInfo userInfo, int gameId) {
        // A comment user carries no game ID, so the caller must supply it. Online status, offline
        // time and medal infos are not set here, unlike in fromFeedItem.
        UserProfile profile = new UserProfile();
        profile.roleId = userInfo.roleId;
        profile.roleDesc = userInfo.desc;
        profile.userId = userInfo.userId;
        profile.avatar = userInfo.avatar;
        profile.border = userInfo.border;
        profile.jumpType = userInfo.jumpType;
        profile.sex = userInfo.sex;
        profile.gameId = gameId;
        profile.vipTips = userInfo.vipTips;
        // The comment model calls these color and level; they map to nickNameColor and userLevel.
        profile.nickNameColor = userInfo.color;
        profile.userLevel = userInfo.level;
        profile.nickname = userInfo.nickname;

        profile.setUserExtInfo(userInfo.setUserExtInfoAndReturn(), userInfo.userId);
        profile.toTab = "moment";
        return profile;
    }

    /**
     * 从CircleRecommendUsersView.RecommendUserData转换为UserProfile
     * 
     * @param recommendUserData 推荐用户数据
     * @return UserProfile
     */
    public static UserProfile fromRecommendUser(CircleRecommendUsersView.RecommendUserData recommendUserData) {
        UserProfile profile = new UserProfile();
        // A null argument yields null rather than a profile, and the UserProfile created above is
        // dropped; the other mappers here instead fail on null.
        if (recommendUserData == null) {
            return null;
        }
        profile.userId = recommendUserData.userId;
        profile.nickname = recommendUserData.nickname;
        profile.avatar = recommendUserData.avatar;
        // verifyIcon fills vipTips; no roleId, gameId or userLevel is set for recommended users.
        profile.vipTips = recommendUserData.verifyIcon;
        profile.nickNameColor = recommendUserData.color;
        profile.jumpType = recommendUserData.jumpType;
        profile.sex = recommendUserData.sex;
        profile.border = recommendUserData.border;
        profile.roleDesc = recommendUserData.desc;
        // rankIndex is always 1 on this path, and no other mapper here sets it.
        profile.rankIndex = 1;
        profile.toTab = "moment";
        return profile;
    }

    /**
     * 从MomentPersonalData转换为UserProfile
     * 
     * @param personalData 朋友圈个人信息
     * @return UserProfile
     */
    public static UserProfile fromPersonalData(MomentPersonalData personalData) {
        UserProfile profile = new UserProfile();
        // f_userId is parsed through StringUtil.parseLongSafe rather than copied directly; only
        // avatar, border, jump type and sex follow, with no nickname or toTab.
        profile.userId = StringUtil.parseLongSafe(personalData.f_userId);
        profile.avatar = personalData.f_avatar;
        profile.border = personalData.f_border;
        profile.jumpType = personalData.f_jumpType;
        profile.sex = personalData.f_sex;
        return profile;
    }

    /**
     * 从FeedMsg转换为UserProfile
     * 
     * @param feedMsg Feed消息
     * @return UserProfile
     */
    public static UserProfile fromFeedMsg(FeedMsg feedMsg) {
        UserProfile profile = new UserProfile();
        profile.roleId = feedMsg.f_roleId;
        profile.userId = feedMsg.f_userId;
        // The message's role icon serves as the avatar; border, role description and toTab are
        // left unset.
        profile.avatar = feedMsg.f_roleIcon;
        profile.jumpType = feedMsg.f_jumpType;
        profile.sex = feedMsg.f_sex;
        // The int cast narrows f_gameId, so a value outside the int range would not carry over
        // unchanged.
        profile.gameId = (int) feedMsg.f_gameId;
        profile.vipTips = feedMsg.f_vipTips;
        profile.nickNameColor = feedMsg.f_nickNameColor;
        profile.userLevel = feedMsg.f_userLevel;
        profile.nickname = feedMsg.f_name;
        return profile;
    }
}
