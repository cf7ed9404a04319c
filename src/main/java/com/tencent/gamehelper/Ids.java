/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * Abstract and holding only static fields, so it acts as a holder of names and cannot be
 * instantiated; each value is read from R when the class is initialized.
 */
public abstract class Ids {
    /**
     * Every right-hand side names an R.id entry, so renaming or deleting a view id makes the build
     * fail here rather than at each caller.
     */
    public static final int addFriend = R.id.add_friend;
    public static final int addRoleButton = R.id.add_role_button;
    public static final int authUserView = R.id.auth_user_view;
    public static final int avatarGroup = R.id.avatar_group;
    public static final int backgroundArea = R.id.background_area;
    public static final int backgroundImage = R.id.background_image;
    public static final int blurBackgroundImage = R.id.blur_background_image;
    public static final int doneButton = R.id.done_button;
    public static final int emptyView = R.id.empty_view;
    /**
     * followedCount/followedLayout, todayCount/todayLayout and totalCount/totalLayout are six
     * distinct ids; each count and its layout are separate R entries.
     */
    public static final int followedCount = R.id.followed_count;
    public static final int followedLayout = R.id.followed_layout;
    public static final int gameContainer = R.id.game_container;
    public static final int gameGrid = R.id.game_grid;
    public static final int gameName = R.id.game_name;
    public static final int gameScrollView = R.id.game_scroll_view;
    public static final int headerLayout = R.id.header_layout;
    /**
     * headerUniqueId is an ordinary view id like the others, taken from R.id.header_unique_id.
     */
    public static final int headerUniqueId = R.id.header_unique_id;
    public static final int infoLayout = R.id.info_layout;
    public static final int momentAction = R.id.moment_action;
    public static final int momentAvatar = R.id.moment_avatar;
    public static final int momentContent = R.id.moment_content;
    public static final int nicknameGroup = R.id.nickname_group;
    public static final int roleDesc = R.id.role_desc;
    public static final int roleIcon = R.id.role_icon;
    public static final int roleList = R.id.role_list;
    public static final int roleName = R.id.role_name;
    public static final int roleStatus = R.id.role_status;
    public static final int selectFromAlbum = R.id.select_from_album;
    public static final int sendMessage = R.id.send_message;
    public static final int sexIcon = R.id.sex_icon;
    public static final int signature = R.id.signature;
    /**
     * smobaMomentContent and momentContent are two distinct view ids.
     */
    public static final int smobaMomentContent = R.id.smoba_moment_content;
    public static final int takePhoto = R.id.take_photo;
    public static final int todayCount = R.id.today_count;
    public static final int todayLayout = R.id.today_layout;
    public static final int totalCount = R.id.total_count;
    public static final int totalLayout = R.id.total_layout;
    public static final int unblock = R.id.unblock;
}
