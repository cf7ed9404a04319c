/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * In another file of this package that imports androidx.annotation.LayoutRes, the simple name
 * LayoutRes means that annotation, so there this class must be written as
 * com.tencent.gamehelper.LayoutRes.
 */
public abstract class LayoutRes {
    /**
     * CLUB_TOP_VIEW and CLUB_WORK_TOP_VIEW are upper case like constants, but they hold layout ids
     * read from R just like the camelCase and snake_case fields below.
     */
    public static final int CLUB_TOP_VIEW = R.layout.club_top_view;
    public static final int CLUB_WORK_TOP_VIEW = R.layout.club_work_top_view;
    public static final int account_binding_dialog = R.layout.account_binding_dialog;
    /**
     * activityCommonAddGame is R.layout.activity_common_add_game, a different layout from
     * activityAddGame in LayoutIds.
     */
    public static final int activityCommonAddGame = R.layout.activity_common_add_game;
    public static final int activityEdit = R.layout.activity_edit;
    /**
     * activity_add_role, activity_common_add_role, add_role_list_item_ex and common_add_role_item
     * are four separate layouts.
     */
    public static final int activity_add_role = R.layout.activity_add_role;
    public static final int activity_comment_role_card = R.layout.activity_comment_role_card;
    public static final int activity_common_add_role = R.layout.activity_common_add_role;
    public static final int activity_information_search = R.layout.activity_information_search;
    public static final int activity_search = R.layout.activity_search;
    public static final int activity_sign_in_for_gift = R.layout.activity_sign_in_for_gift;
    public static final int add_role_list_item_ex = R.layout.add_role_list_item_ex;
    public static final int bannerItem = R.layout.banner_item;
    public static final int common_add_role_item = R.layout.common_add_role_item;
    public static final int dialogAutoSignIn = R.layout.dialog_auto_sign_in;
    public static final int dialog_game_role_select = R.layout.dialog_game_role_select;
    public static final int dnfDigitalSystemView = R.layout.dnf_digital_system_view;
    public static final int dnf_download_tip_dialog = R.layout.dnf_download_tip_dialog;
    /**
     * fragmentEditName, fragmentEditSex and fragmentEditSignature each name their own layout.
     */
    public static final int fragmentEditName = R.layout.fragment_edit_name;
    public static final int fragmentEditSex = R.layout.fragment_edit_sex;
    public static final int fragmentEditSignature = R.layout.fragment_edit_signature;
    public static final int fragmentGameCard = R.layout.fragment_game_card;
    public static final int fragment_circle_list = R.layout.fragment_circle_list;
    public static final int fragment_sample_lazy = R.layout.fragment_sample_lazy;
    public static final int game_auth_dialog = R.layout.game_auth_dialog;
    public static final int game_auth_item = R.layout.game_auth_item;
    /**
     * itemAddedGame and itemAddedGameSection are separate layouts, as are item_live_comment and
     * item_live_comment_self below.
     */
    public static final int itemAddedGame = R.layout.item_added_game;
    public static final int itemAddedGameSection = R.layout.item_added_game_section;
    public static final int item_album_image = R.layout.item_album_image;
    public static final int item_live_comment = R.layout.item_live_comment;
    public static final int item_live_comment_self = R.layout.item_live_comment_self;
    public static final int item_role_select_game = R.layout.item_role_select_game;
    public static final int item_role_select_role = R.layout.item_role_select_role;
    public static final int layout_circle_head = R.layout.layout_circle_head;
    public static final int layout_list = R.layout.layout_list;
    public static final int menuTip = R.layout.menu_tip;
    /**
     * myHomeHeaderView, photoFriendHomeHeaderView and photoMyHomeHeaderView are three distinct
     * header layouts.
     */
    public static final int myHomeHeaderView = R.layout.my_home_header_view;
    public static final int new_msg_list_layout = R.layout.new_msg_list_layout;
    public static final int photoFriendHomeHeaderView = R.layout.photo_friend_home_header_view;
    public static final int photoMyHomeHeaderView = R.layout.photo_my_home_header_view;
    public static final int real_name_tip = R.layout.real_name_tip;
    public static final int selectPictureDialog = R.layout.select_picture_dialog;
    public static final int textPopup = R.layout.text_popup;
    /**
     * webViewActivity and webViewDownloadDialog are separate R.layout entries.
     */
    public static final int webViewActivity = R.layout.web_view_activity;
    public static final int webViewDownloadDialog = R.layout.web_view_download_dialog;
}
