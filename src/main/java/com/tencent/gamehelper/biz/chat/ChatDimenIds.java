/*
 * Holds dimension resource ids copied from the package's R class, not sizes.
 * Resources.getDimensionPixelSize or getDimension turns an id into pixels for the current screen
 * density. The fields are non-final statics, so they are not compile-time constants and cannot be
 * used as switch case labels.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatDimenIds {

    public static int bannerIndicatorRadiusPadding = R.dimen.banner_indicator_radius_padding;

    public static int bannerIndicatorTopPadding = R.dimen.banner_indicator_top_padding;

    /**
     * Resolve this with getDimensionPixelSize before handing it to a view API that expects pixels,
     * since the field itself is only an id.
     */
    public static int bottomSheetPeekHeight = R.dimen.bottom_sheet_peek_height;

    public static int calendarTripleMonthTitleHeight = R.dimen.calendar_triple_month_title_height;

    public static int chatAudioBtnMarginRight = R.dimen.chat_audio_btn_margin_right;

    public static int chatAudioBtnMarginTop = R.dimen.chat_audio_btn_margin_top;

    public static int chatAudioBtnWidth = R.dimen.chat_audio_btn_width;

    public static int chatAudioCancelWidthHeight = R.dimen.chat_audio_cancel_width_height;

    public static int chatEmotPadding = R.dimen.chat_emot_padding;

    public static int chatFriendHorizontalRadius = R.dimen.chat_friend_horizontal_radius;

    public static int chatFriendVerticalRadius = R.dimen.chat_friend_vertical_radius;

    public static int chatGuildMarginLeft = R.dimen.chat_guild_margin_left;

    public static int chatInputHorizontalPadding = R.dimen.chat_input_horizontal_padding;

    public static int chatInputVerticalPadding = R.dimen.chat_input_vertical_padding;

    public static int chatMsgLevelIconPadding = R.dimen.chat_msg_level_icon_padding;

    public static int chatOptionMarginLeft = R.dimen.chat_option_margin_left;

    public static int chatOptionTextPadding = R.dimen.chat_option_text_padding;

    /**
     * getDimension returns pixels, so pass the result to TextView.setTextSize with
     * TypedValue.COMPLEX_UNIT_PX. Otherwise the pixel value is read as sp and the text is scaled a
     * second time.
     */
    public static int chatOptionTextSize = R.dimen.chat_option_text_size;

    public static int chatOptionWidth = R.dimen.chat_option_width;

    public static int apiVersionSwitch = R.bool.api_version_switch;
    public static int dimenIdB = R.bool.dimen_id_b;
    public static int dimenIdI = R.dimen.dimen_id_i;
    public static int dimenIdQ = R.bool.dimen_id_q;
    public static int dimenIdR = R.bool.dimen_id_r;
    public static int enable_music = R.dimen.enable_music;
    public static int equip_share_guide_enabled = R.dimen.equip_share_guide_enabled;
    public static int hallOnlineEnabled = R.bool.hall_online_enabled;
    public static int keepIconHeight = R.bool.keep_icon_height;
    public static int preferUserName = R.bool.prefer_user_name;
    public static int remindMsgSwitch = R.bool.remind_msg_switch;
    public static int sessionHeadNewStyle = R.bool.session_head_new_style;
    public static int showMemberIcons = R.bool.show_member_icons;
    public static int showRoleSwitchHeader = R.bool.show_role_switch_header;
    public static int showTeamNotice = R.bool.show_team_notice;
    public static int skipRoleCheck = R.bool.skip_role_check;
    public static int textPaddingBottom = R.dimen.text_padding_bottom;
    public static int textPaddingLeft = R.dimen.text_padding_left;
    public static int textPaddingRight = R.dimen.text_padding_right;
    public static int textPaddingTop = R.dimen.text_padding_top;
    public static int useRoomCardLayout = R.bool.use_room_card_layout;
    public static int useSubGameContactOrder = R.bool.use_sub_game_contact_order;
}
