/*
 * Holds this module's layout resource ids, each 0x7f0c0000 (2131492864) plus the entry in the
 * name's last four hex digits. The fields are not in value order. An ascending run opens the
 * class, a low run and a high run then alternate line by line, and the low run finishes alone at
 * the end.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Layout resource ids of this module.
 */
public abstract class LayoutIds {
    /**
     * Entry 0x18e is 398, giving 2131493262, and this run climbs without interleaving to 0x457 at
     * layout_7f0c0457.
     */
    public static int layout_7f0c018e = 2131493262;
    public static int layout_7f0c01a8 = 2131493288;
    public static int layout_7f0c01b1 = 2131493297;
    public static int layout_7f0c01b7 = 2131493303;
    public static int layout_7f0c01bb = 2131493307;
    public static int layout_7f0c01c2 = 2131493314;
    public static int layout_7f0c01cf = 2131493327;
    public static int layout_7f0c01d0 = 2131493328;
    public static int layout_7f0c01d3 = 2131493331;
    public static int layout_7f0c01e5 = 2131493349;
    public static int layout_7f0c01f1 = 2131493361;
    public static int layout_7f0c0250 = 2131493456;
    public static int layout_7f0c0255 = 2131493461;
    public static int layout_7f0c029d = 2131493533;
    public static int layout_7f0c02a4 = 2131493540;
    public static int layout_7f0c02a9 = 2131493545;
    public static int layout_7f0c02aa = 2131493546;
    public static int layout_7f0c02d3 = 2131493587;
    public static int layout_7f0c0348 = 2131493704;
    public static int layout_7f0c0368 = 2131493736;
    public static int layout_7f0c03d6 = 2131493846;
    public static int layout_7f0c03d8 = 2131493848;
    public static int layout_7f0c03d9 = 2131493849;
    public static int layout_7f0c03ea = 2131493866;
    public static int layout_7f0c0414 = 2131493908;
    public static int layout_7f0c0457 = 2131493975;
    /**
     * Entry 0x0000 adds nothing, so this value equals the 0x7f0c0000 base, 2131492864. It starts
     * the low run, and the next line starts the high run at 0x45b.
     */
    public static int layout_7f0c0000 = 2131492864;
    public static int layout_7f0c045b = 2131493979;
    public static int layout_7f0c0025 = 2131492901;
    public static int layout_7f0c0463 = 2131493987;
    public static int layout_7f0c003d = 2131492925;
    public static int layout_7f0c0464 = 2131493988;
    public static int layout_7f0c004d = 2131492941;
    public static int layout_7f0c047c = 2131494012;
    public static int layout_7f0c0056 = 2131492950;
    public static int layout_7f0c047f = 2131494015;
    public static int layout_7f0c005b = 2131492955;
    public static int layout_7f0c04a9 = 2131494057;
    public static int layout_7f0c00c2 = 2131493058;
    public static int layout_7f0c04ab = 2131494059;
    public static int layout_7f0c00c3 = 2131493059;
    public static int layout_7f0c04b0 = 2131494064;
    public static int layout_7f0c00ce = 2131493070;
    public static int layout_7f0c04c9 = 2131494089;
    public static int layout_7f0c00d1 = 2131493073;
    public static int layout_7f0c04cb = 2131494091;
    public static int layout_7f0c00d2 = 2131493074;
    public static int layout_7f0c04d0 = 2131494096;
    public static int layout_7f0c00d4 = 2131493076;
    public static int layout_7f0c0524 = 2131494180;
    public static int layout_7f0c00d5 = 2131493077;
    public static int layout_7f0c0533 = 2131494195;
    public static int layout_7f0c00d6 = 2131493078;
    public static int layout_7f0c0534 = 2131494196;
    public static int layout_7f0c00e3 = 2131493091;
    public static int layout_7f0c056f = 2131494255;
    public static int layout_7f0c0106 = 2131493126;
    public static int layout_7f0c0572 = 2131494258;
    public static int layout_7f0c0141 = 2131493185;
    /**
     * Entry 0x57e is 1406, giving 2131494270, and it is the last of the high run, so from the next
     * line only the low run remains.
     */
    public static int layout_7f0c057e = 2131494270;
    public static int layout_7f0c0149 = 2131493193;
    public static int layout_7f0c0155 = 2131493205;
    public static int layout_7f0c0157 = 2131493207;
    public static int layout_7f0c0158 = 2131493208;
    public static int layout_7f0c015a = 2131493210;
    public static int layout_7f0c015b = 2131493211;
    public static int layout_7f0c0167 = 2131493223;
    public static int layout_7f0c0168 = 2131493224;
    /**
     * Entry 0x16b is 363, giving 2131493227. It ends the low run just below layout_7f0c018e at the
     * top, so entries 0x16c to 0x18d have no field.
     */
    public static int layout_7f0c016b = 2131493227;
    public static int CENTER_PIC_TOAST = R.layout.center_pic_toast;
    public static int CENTER_TOAST = R.layout.center_toast;
    public static int ROLE_ITEM = R.layout.role_item;
    public static int ROLE_SWITCH_VIEW = R.layout.role_switch_view;
    public static int activityFragmentContainer = R.layout.activity_fragment_container;
    public static int banner_item_view = R.layout.banner_item_view;
    public static int banner_view = R.layout.banner_view;
    public static int baseActivity = R.layout.base_activity;
    public static int chatRightNickNameLayout = R.layout.chat_right_nick_name_layout;
    public static int comAvatarViewGroupLayout = R.layout.com_avatar_view_group_layout;
    public static int comExtraDescGroupLayout = R.layout.com_extra_desc_group_layout;
    public static int comLeftNickNameLayout = R.layout.com_left_nick_name_layout;
    public static int comRoleDescGroup = R.layout.com_role_desc_group;
    public static int commonBottomDialog = R.layout.common_bottom_dialog;
    public static int commonDialog = R.layout.common_dialog;
    public static int commonLeftView = R.layout.common_left_view;
    public static int common_prop_view = R.layout.common_prop_view;
    public static int customDialog = R.layout.custom_dialog;
    public static int customDialogFragment = R.layout.custom_dialog_fragment;
    public static int customTitle = R.layout.custom_title;
    public static int dialogListItem = R.layout.dialog_list_item;
    public static int dialogLoading = R.layout.dialog_loading;
    public static int dialog_rating_score = R.layout.dialog_rating_score;
    public static int downloadDialog = R.layout.download_dialog;
    public static int download_tip_toast = R.layout.download_tip_toast;
    public static int flutterHostLayout = R.layout.flutter_host_layout;
    public static int fragmentActivity = R.layout.fragment_activity;
    public static int fragmentWrap = R.layout.fragment_wrap;
    public static int fragment_empty = R.layout.fragment_empty;
    public static int fragment_lazy_load = R.layout.fragment_lazy_load;
    public static int gameRoleDescGroup = R.layout.game_role_desc_group;
    public static int gameSwitchActivity = R.layout.game_switch_activity;
    public static int groupNickNameGroup = R.layout.group_nick_name_group;
    public static int infoCardLayout = R.layout.info_card_layout;
    public static int infoUserHeaderGroup = R.layout.info_user_header_group;
    public static int item_pop_account = R.layout.item_pop_account;
    public static int item_pop_account_line = R.layout.item_pop_account_line;
    public static int item_pop_account_new = R.layout.item_pop_account_new;
    public static int item_pop_empty_role_tips = R.layout.item_pop_empty_role_tips;
    public static int item_pop_role = R.layout.item_pop_role;
    public static int item_pop_role_new = R.layout.item_pop_role_new;
    public static int listDialog = R.layout.list_dialog;
    public static int loadMoreFooter = R.layout.load_more_footer;
    public static int loadingFooter = R.layout.loading_footer;
    public static int menuItem = R.layout.menu_item;
    public static int messageDialog = R.layout.message_dialog;
    public static int popupMenu = R.layout.popup_menu;
    public static int popupTipLayout = R.layout.popup_tip_layout;
    public static int progressDialogLayout = R.layout.progress_dialog_layout;
    public static int progressLayout = R.layout.progress_layout;
    public static int refreshLoadingLayout = R.layout.refresh_loading_layout;
    public static int resUpperP = R.layout.res_upper_p;
    public static int resUpperQ = R.layout.res_upper_q;
    public static int retryLayout = R.layout.retry_layout;
    public static int role_game_icon_view = R.layout.role_game_icon_view;
    public static int tip_popup = R.layout.tip_popup;
    public static int toast_download = R.layout.toast_download;
    public static int updatedDialog = R.layout.updated_dialog;
    public static int viewCommonDownload = R.layout.view_common_download;
    public static int viewLoadingFooter = R.layout.view_loading_footer;
    public static int view_event_notice = R.layout.view_event_notice;
    public static int view_make_team = R.layout.view_make_team;
    public static int view_normal_rec = R.layout.view_normal_rec;
    public static int view_submit_moment_make_team = R.layout.view_submit_moment_make_team;
}
