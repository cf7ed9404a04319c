/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * Holds only layout ids from R.layout; being abstract, it has no instances.
 */
public abstract class LayoutIds {
    public static final int actionPopup = R.layout.action_popup;
    public static final int actionPopupItem = R.layout.action_popup_item;
    public static final int activityActiveSubscribeManage = R.layout.activity_active_subscribe_manage;
    public static final int activityAddGame = R.layout.activity_add_game;
    public static final int activityShareToFriends = R.layout.activity_share_to_friends;
    /**
     * Some names keep their R spelling in snake_case (activity_child_search, activity_head_pager,
     * the circle_ fields, head_pager_item, view_toast) rather than camelCase; both forms hold the
     * same kind of id.
     */
    public static final int activity_child_search = R.layout.activity_child_search;
    public static final int activity_head_pager = R.layout.activity_head_pager;
    public static final int adFragmentLayout = R.layout.ad_fragment_layout;
    public static final int advertisementActivityLayout = R.layout.advertisement_activity_layout;
    public static final int circle_choose_dialog_fragment = R.layout.circle_choose_dialog_fragment;
    public static final int circle_enterway_layout = R.layout.circle_enterway_layout;
    public static final int circle_location_layout = R.layout.circle_location_layout;
    public static final int clubScheduleItem = R.layout.club_schedule_item;
    public static final int fragmentCircleContact = R.layout.fragment_circle_contact;
    public static final int head_pager_item = R.layout.head_pager_item;
    /**
     * itemActiveSubscribe and itemActiveSubscribeSection are separate layouts.
     */
    public static final int itemActiveSubscribe = R.layout.item_active_subscribe;
    public static final int itemActiveSubscribeSection = R.layout.item_active_subscribe_section;
    public static final int layoutAlbumDetail = R.layout.layout_album_detail;
    public static final int layoutCircleFilterbar = R.layout.layout_circle_filterbar;
    /**
     * loadingMoreFooter is R.layout.loading_more_footer, a different layout from
     * loadingFooterLayout in AppResourceIds.
     */
    public static final int loadingMoreFooter = R.layout.loading_more_footer;
    public static final int swipeRefreshBaseView = R.layout.swipe_refresh_base_view;
    /**
     * toastLayout and view_toast name two separate layouts; changing one leaves the other as it
     * is.
     */
    public static final int toastLayout = R.layout.toast_layout;
    public static final int viewShareTop = R.layout.view_share_top;
    public static final int view_toast = R.layout.view_toast;
}
