/*
 * String resource ids that the contact-selection, chat-setting and system-message screens read
 * under readable names; each field holds the R entry of the same name in snake_case.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Holds only R.string ids, with no item data or behaviour; the class is abstract and is read
 * through its static fields, each fixed when the class is initialized.
 */
public abstract class GameListItem {
    public static final int addBlacklistMessage = R.string.add_blacklist_message;
    public static final int appFriendsSectionTitle = R.string.app_friends_section_title;
    /**
     * cancelText and confirmText are string ids; the similarly named cancelTextColorId and
     * confirmTextColorId in InfoStringIds are color ids, so the two pairs are not interchangeable.
     */
    public static final int cancelText = R.string.cancel_text;
    public static final int chatSettingTitle = R.string.chat_setting_title;
    public static final int confirmText = R.string.confirm_text;
    public static final int deleteFriendMessage = R.string.delete_friend_message;
    public static final int emptyContactText = R.string.empty_contact_text;
    public static final int emptySearchResultText = R.string.empty_search_result_text;
    public static final int floatWindowPermissionTip = R.string.float_window_permission_tip;
    public static final int gameFriendsSectionTitle = R.string.game_friends_section_title;
    public static final int noContactSelectedTip = R.string.no_contact_selected_tip;
    public static final int removeBlacklistMessage = R.string.remove_blacklist_message;
    public static final int selectContactTitle = R.string.select_contact_title;
    /**
     * source_app, source_game and the two sys_msg_type fields keep the snake_case spelling of
     * their R entries instead of the camelCase used above, so callers must spell them that way.
     */
    public static final int source_app = R.string.source_app;
    public static final int source_game = R.string.source_game;
    public static final int sys_msg_type_add_friend = R.string.sys_msg_type_add_friend;
    public static final int sys_msg_type_other = R.string.sys_msg_type_other;
}
