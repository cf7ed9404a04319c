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

}
