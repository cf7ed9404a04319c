/*
 * Holds color resource ids copied from the package's R class, not ARGB values.
 * ContextCompat.getColor or Resources.getColor turns an id into a color int, and getColorStateList
 * accepts both plain colors and selectors. Passing a field straight to a method such as
 * setTextColor or setBackgroundColor would treat the id as a color and draw an arbitrary color.
 * The fields are non-final statics, so each holds the id R had when this class was initialised.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatColorIds {

    public static int ashaChatInputBarBg = R.color.asha_chat_input_bar_bg;

    public static int ashaChatMainRoleinfoBg = R.color.asha_chat_main_roleinfo_bg;

    public static int ashaChatMainRoleinfoTipBg = R.color.asha_chat_main_roleinfo_tip_bg;

    public static int ashaChatTabItemText = R.color.asha_chat_tab_item_text;

    public static int audioMainUserlistSpaceBg = R.color.audio_main_userlist_space_bg;

    public static int avyyChannelEditBg = R.color.avyy_channel_edit_bg;

    public static int avyyChatroomEditTextBgColor = R.color.avyy_chatroom_edit_text_bg_color;

    public static int avyyCommonItemDividerColor = R.color.avyy_common_item_divider_color;

    public static int bannerDefaultDeprecated = R.color.banner_default_deprecated;

    public static int bannerIndicatorNormalColor = R.color.banner_indicator_normal_color;

    public static int bannerIndicatorSelectedColor = R.color.banner_indicator_selected_color;

    /**
     * Resolve with ContextCompat.getColor before use. Resources.getColor(int) without a theme
     * argument is deprecated on newer API levels.
     */
    public static int chatBackgroundNormal = R.color.chat_background_normal;

    public static int chatButtonHandleColor = R.color.chat_button_handle_color;

    public static int chatButtonHandleTipsColor = R.color.chat_button_handle_tips_color;

    public static int chatChannelNameColorDeprecated = R.color.chat_channel_name_color_deprecated;

    public static int chatCreateRoleViewButtonColor = R.color.chat_create_role_view_button_color;

    public static int chatCreateRoleViewTipColor = R.color.chat_create_role_view_tip_color;

    public static int chatCreateRoleViewTipColorShadow = R.color.chat_create_role_view_tip_color_shadow;

    public static int chatEmotColor = R.color.chat_emot_color;

    public static int chatEmotTabSelectColor = R.color.chat_emot_tab_select_color;

    public static int chatFirstDeprecated = R.color.chat_first_deprecated;

    public static int chatGuildLiveTxtColor = R.color.chat_guild_live_txt_color;

    public static int chatGuildNameColor = R.color.chat_guild_name_color;

    public static int chatInviteInvite = R.color.chat_invite_invite;

    public static int chatInviteLine = R.color.chat_invite_line;

    public static int chatInviteMine = R.color.chat_invite_mine;

    public static int chatInviteMineBg = R.color.chat_invite_mine_bg;

    public static int chatInviteMineTip = R.color.chat_invite_mine_tip;

    public static int chatInviteTipBg = R.color.chat_invite_tip_bg;

    /**
     * An id like the others: resolve each one separately when both are needed, for example when
     * building a gradient.
     */
    public static int chatMsgLevelBgBegin = R.color.chat_msg_level_bg_begin;

    public static int chatMsgLevelBgEnd = R.color.chat_msg_level_bg_end;

    public static int adminBadgeColor = R.color.admin_badge_color;
    public static int cfRefuseTextColor = R.color.cf_refuse_text_color;
    public static int circleNameColor = R.color.circle_name_color;
    public static int colorIdB = R.color.color_id_b;
    public static int colorIdM = R.color.color_id_m;
    public static int colorIdY = R.color.color_id_y;
    public static int colorTextImage = R.color.color_text_image;
    public static int defaultBackground = android.R.color.transparent;
    public static int dialogButtonColor = R.color.dialog_button_color;
    public static int dialogConfirmColor = R.color.dialog_confirm_color;
    public static int errorTextColor = R.color.error_text_color;
    public static int groupNickColor = R.color.group_nick_color;
    public static int groupNickName = R.color.group_nick_name;
    public static int groupNickNameColor = R.color.group_nick_name_color;
    public static int hintTextColor = R.color.hint_text_color;
    public static int nickNameColor = R.color.nick_name_color;
    public static int normalTextColor = R.color.normal_text_color;
    public static int noticeSenderColor = R.color.notice_sender_color;
    public static int noticeText = R.color.notice_text;
    public static int noticeTextColor = R.color.notice_text_color;
    public static int offlineColor = R.color.offline_color;
    public static int onlineColor = R.color.online_color;
    public static int openedStatusColor = R.color.opened_status_color;
    public static int ownRoleBackground = R.color.own_role_background;
    public static int ownerBadgeColor = R.color.owner_badge_color;
    public static int packetOpened = R.color.packet_opened;
    public static int packetUnopened = R.color.packet_unopened;
    public static int pkgErrorText = R.color.pkg_error_text;
    public static int pkgExpiredColor = R.color.pkg_expired_color;
    public static int pkgNormalText = R.color.pkg_normal_text;
    public static int pkgStatusColor = R.color.pkg_status_color;
    public static int popupText = R.color.popup_text;
    public static int remindRead = R.color.remind_read;
    public static int remindUnreadContent = R.color.remind_unread_content;
    public static int remindUnreadTitle = R.color.remind_unread_title;
    public static int retryLinkColor = R.color.retry_link_color;
    public static int rightChatText = R.color.right_chat_text;
    public static int roleSwitchTextColor = R.color.role_switch_text_color;
    public static int strangerItemBackground = R.drawable.stranger_item_background;
    public static int support_a_text = R.color.support_a_text;
    public static int support_b_text = R.color.support_b_text;
    public static int support_disabled_text = R.color.support_disabled_text;
    public static int tipsHighlightColor = R.color.tips_highlight_color;
    public static int titleActionColor = R.color.title_action_color;
    public static int unopenedStatusColor = R.color.unopened_status_color;
}
