/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * Layout ids, the kind given to LayoutInflater.inflate or setContentView. The class is abstract,
 * so it cannot be instantiated directly, and every field is static, so no instance is needed.
 */
public abstract class ResLayouts {
    public static final int accountItem = R.layout.account_item;
    /**
     * accountItem and account_item hold the same id, R.layout.account_item; callers may use
     * either, and renaming the resource means updating both lines.
     */
    public static final int account_item = R.layout.account_item;
    public static final int activityAccountManage = R.layout.activity_account_manage;
    public static final int activityMatchSetting = R.layout.activity_match_setting;
    public static final int activitySignIn = R.layout.activity_sign_in;
    public static final int activityZoneSelect = R.layout.activity_zone_select;
    public static final int activityZoneState = R.layout.activity_zone_state;
    /**
     * Fields in snake_case keep the R entry's name unchanged, while camelCase fields convert it;
     * either way, the R entry named on the right is what the field holds.
     */
    public static final int activity_bind_phone_num = R.layout.activity_bind_phone_num;
    public static final int activity_children_function = R.layout.activity_children_function;
    public static final int activity_guide = R.layout.activity_guide;
    /**
     * addAccountItem and addRoleItem are separate layouts from accountItem and itemRole; each name
     * maps to its own R entry.
     */
    public static final int addAccountItem = R.layout.add_account_item;
    public static final int addRoleItem = R.layout.add_role_item;
    public static final int circleFragmentLayout = R.layout.circle_fragment_layout;
    public static final int clubCircleTop = R.layout.club_circle_top;
    public static final int clubScheduleItem = R.layout.club_schedule_item;
    public static final int commonPhotoNickNameView = R.layout.common_photo_nick_name_view;
    public static final int common_relationship_op_view = R.layout.common_relationship_op_view;
    /**
     * The retroactive confirm and failed dialogs are two separate layouts, so a change to one does
     * not reach the other.
     */
    public static final int dialogRetroactiveConfirm = R.layout.dialog_retroactive_confirm;
    public static final int dialogRetroactiveFailed = R.layout.dialog_retroactive_failed;
    public static final int dialogSignInRule = R.layout.dialog_sign_in_rule;
    public static final int dialogTodaySignIn = R.layout.dialog_today_sign_in;
    public static final int fragmentGame = R.layout.fragment_game;
    public static final int fragment_black = R.layout.fragment_black;
    public static final int fragment_discover = R.layout.fragment_discover;
    public static final int fragment_home_page_v2 = R.layout.fragment_home_page_v2;
    public static final int fragment_image_share = R.layout.fragment_image_share;
    public static final int gameItem = R.layout.game_item;
    public static final int gameListItem = R.layout.game_list_item;
    public static final int giftDateItem = R.layout.gift_date_item;
    public static final int giftDayItem = R.layout.gift_day_item;
    public static final int giftDialog = R.layout.gift_dialog;
    /**
     * headIconItem and headIconItemFill are separate R entries; editing head_icon_item leaves the
     * fill variant as it is.
     */
    public static final int headIconGridItem = R.layout.head_icon_grid_item;
    public static final int headIconItem = R.layout.head_icon_item;
    public static final int headIconItemFill = R.layout.head_icon_item_fill;
    public static final int headIconScrollView = R.layout.head_icon_scroll_view;
    public static final int homeBottomView = R.layout.home_bottom_view;
    public static final int homePageNickNameView = R.layout.home_page_nick_name_view;
    public static final int home_guide_dialog = R.layout.home_guide_dialog;
    public static final int hotCircleHeader = R.layout.hot_circle_header;
    public static final int hotCircleItem = R.layout.hot_circle_item;
    public static final int itemAccountHeader = R.layout.item_account_header;
    /**
     * itemRole, roleItem, role_avatar_item and the Layouts class's roleListItem are four different
     * layouts despite similar names; choose by the R entry on the right, not the field name.
     */
    public static final int itemRole = R.layout.item_role;
    public static final int itemRoleFooter = R.layout.item_role_footer;
    public static final int item_discover_grid_group = R.layout.item_discover_grid_group;
    public static final int item_discover_simple_group = R.layout.item_discover_simple_group;
    public static final int item_discover_spacer = R.layout.item_discover_spacer;
    public static final int item_share_channel = R.layout.item_share_channel;
    public static final int layout_circle_search_text = R.layout.layout_circle_search_text;
    public static final int layout_photo_nick_name = R.layout.layout_photo_nick_name;
    public static final int listFooter = R.layout.list_footer;
    public static final int match_list_item = R.layout.match_list_item;
    public static final int menuItem = R.layout.menu_item;
    public static final int myCircleHeader = R.layout.my_circle_header;
    public static final int myCircleItem = R.layout.my_circle_item;
    public static final int noCircleHeader = R.layout.no_circle_header;
    /**
     * normalDayItem, notSignedInDayItem, retroactiveDayItem and signedInDayItem are four distinct
     * day layouts, each with its own id.
     */
    public static final int normalDayItem = R.layout.normal_day_item;
    public static final int notSignedInDayItem = R.layout.not_signed_in_day_item;
    public static final int person_center_title_bar = R.layout.person_center_title_bar;
    public static final int retroactiveDayItem = R.layout.retroactive_day_item;
    public static final int roleItem = R.layout.role_item;
    public static final int roleSwitchDrawer = R.layout.role_switch_drawer;
    public static final int role_avatar_item = R.layout.role_avatar_item;
    /**
     * role_avatar_item_first is its own layout, separate from role_avatar_item above it.
     */
    public static final int role_avatar_item_first = R.layout.role_avatar_item_first;
    public static final int signInRolePopup = R.layout.sign_in_role_popup;
    public static final int signedInDayItem = R.layout.signed_in_day_item;
    /**
     * Fields are in plain character-code order (capitals, then underscore, then lower case), so a
     * new one goes where its name sorts. For example, fragmentGame comes before fragment_black
     * because 'G' sorts before '_'.
     */
    public static final int view_cfm_nickname = R.layout.view_cfm_nickname;
}
