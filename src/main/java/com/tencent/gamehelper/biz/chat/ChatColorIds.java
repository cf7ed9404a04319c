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

}
