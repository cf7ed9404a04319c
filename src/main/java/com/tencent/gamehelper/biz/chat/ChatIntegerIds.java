/*
 * Holds integer resource ids copied from the package's R class, not the integers themselves.
 * Resources.getInteger turns an id into its configured value, and throws
 * Resources.NotFoundException if the id does not name an integer resource. Because the value lives
 * in resources, it can differ per configuration qualifier, and code that needs it must read it
 * through a Context. The fields are non-final statics, so they are not compile-time constants and
 * cannot serve as case labels in a switch.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatIntegerIds {

    /**
     * Comparing this field with a count or a limit compares against the resource id. Read the
     * number with getInteger first.
     */
    public static int curPageLimit = R.integer.cur_Page_limit;

    public static int dayLimit = R.integer.day_Limit;

    public static int downTime = R.integer.down_time;

    public static int halfDayLimit = R.integer.half_day_Limit;

    public static int isShowForbidMsg = R.integer.is_show_forbid_msg;

    public static int minMsgFrameSeqNum = R.integer.min_msgFrame_seq_num;

    public static int minMsgboardSeqNum = R.integer.min_msgboard_seq_num;

    public static int numRecentChat = R.integer.num_RecentChat;

    public static int numReviewMsg = R.integer.num_ReviewMsg;

    public static int numReviewMsgOnline = R.integer.num_ReviewMsg_online;

    public static int showTxtStyle = R.integer.show_txt_style;

    public static int subPageLimit = R.integer.sub_Page_limit;

    public static int ahaLocalgameVersion = R.integer.aha_localgame_version;

    /**
     * This and the following entries are ids too, so two of them are never equal to each other
     * even when their resource values are. Comparisons must use the values returned by getInteger.
     */
    public static int chatAckTypeLiveInvite = R.integer.chat_ack_type_live_invite;

    public static int chatAckTypeLiveOnMic = R.integer.chat_ack_type_live_on_mic;

    public static int chatAckTypeLiveStartLiveBroad = R.integer.chat_ack_type_live_start_live_broad;

    public static int chatAckTypeOnline = R.integer.chat_ack_type_online;

    public static int chatAckTypeRead = R.integer.chat_ack_type_read;

    public static int chatBotRemarkAdd = R.integer.chat_bot_remark_add;

    public static int chatBotRemarkEditDel = R.integer.chat_bot_remark_edit_del;

    public static int chatBotRemarkMoveGroup = R.integer.chat_bot_remark_move_group;

    public static int chatCancelLiveBroad = R.integer.chat_cancel_live_broad;

    public static int chatChannelMsgEditDel = R.integer.chat_channel_msg_edit_del;

    public static int chatChannelMsgSendNewMsg = R.integer.chat_channel_msg_send_new_msg;

    public static int chatChannelMsgSendMsgFailed = R.integer.chat_channel_msg_send_msg_failed;

    public static int chatChannelMsgSendMsgSuccess = R.integer.chat_channel_msg_send_msg_success;

    public static int chatChannelMsgUnreadNewmsgHint = R.integer.chat_channel_msg_unread_newmsg_hint;

    /**
     * Read with getInteger like the others; any ratio scaling is applied by the code that uses the
     * value, not by this holder.
     */
    public static int chatColorWithTransparencyRatio = R.integer.chat_color_with_transparency_ratio;

    public static int chatDefaultLoadAnimator = R.integer.chat_default_load_animator;

    public static int chatDefaultMsgpanelLoadColor = R.integer.chat_default_msgpanel_load_color;

    public static int chatDefaultMsgpanelLoadCount = R.integer.chat_default_msgpanel_load_count;

    public static int chatDefaultMsgpanelLoadRadius = R.integer.chat_default_msgpanel_load_radius;

    public static int chatDefaultMsgpanelLoadSpeed = R.integer.chat_default_msgpanel_load_speed;

    public static int chatDel = R.integer.chat_del;

    public static int chatEditChannelName = R.integer.chat_edit_channel_name;

    public static int chatEditChannelTopic = R.integer.chat_edit_channel_topic;

    /**
     * The column and row counts are separate resources, so each needs its own getInteger call. The
     * two values can come from different configuration qualifiers.
     */
    public static int chatEmotColumnCount = R.integer.chat_emot_column_count;

    public static int chatEmotRowCount = R.integer.chat_emot_row_count;

    public static int avatarSize = R.dimen.avatar_size;
    public static int chatBubbleStroke = R.dimen.chat_bubble_stroke;
    public static int chatImageCorner = R.dimen.chat_image_corner;
    public static int chat_img_max_height = R.integer.chat_img_max_height;
    public static int chat_img_max_width = R.integer.chat_img_max_width;
    public static int chat_img_min_height = R.integer.chat_img_min_height;
    public static int chat_img_min_width = R.integer.chat_img_min_width;
    public static int contactNickNameSize = R.dimen.contact_nick_name_size;
    public static int emojiSize = R.dimen.emoji_size;
    public static int giftCountTextSize = R.dimen.gift_count_text_size;
    public static int giftMultiplierTextSize = R.dimen.gift_multiplier_text_size;
    public static int gridItemHeight = R.dimen.grid_item_height;
    public static int gridRowSpacing = R.dimen.grid_row_spacing;
    public static int hintTextSize = R.dimen.hint_text_size;
    public static int imageItemHeight = R.dimen.image_item_height;
    public static int imageItemMaxWidth = R.dimen.image_item_max_width;
    public static int indicatorItemWidth = R.dimen.indicator_item_width;
    public static int integerIdN = R.dimen.integer_id_n;
    public static int league_bar_height = R.integer.league_bar_height;
    public static int league_expand_height = R.integer.league_expand_height;
    public static int letterAvatarSize = R.dimen.letter_avatar_size;
    public static int maxImageHeight = R.dimen.max_image_height;
    public static int maxImageWidth = R.dimen.max_image_width;
    public static int minImageHeight = R.dimen.min_image_height;
    public static int minImageWidth = R.dimen.min_image_width;
    public static int net_img_placeholder_size = R.integer.net_img_placeholder_size;
    public static int noticeTextSize = R.dimen.notice_text_size;
    public static int optionItemHeight = R.dimen.option_item_height;
    public static int optionItemSpacing = R.dimen.option_item_spacing;
    public static int pagerEdgeWidth = R.dimen.pager_edge_width;
    public static int pathAmplitude = R.dimen.path_amplitude;
    public static int pathJitter = R.dimen.path_jitter;
    public static int pathWaveWidth = R.dimen.path_wave_width;
    public static int pkgTagPadding = R.dimen.pkg_tag_padding;
    public static int placeholderImageSize = R.dimen.placeholder_image_size;
    public static int support_bar_small_width = R.integer.support_bar_small_width;
    public static int support_bar_width = R.integer.support_bar_width;
    public static int support_flame_width = R.integer.support_flame_width;
    public static int tabNormalTextSize = R.dimen.tab_normal_text_size;
    public static int tabSelectedTextSize = R.dimen.tab_selected_text_size;
    public static int titleButtonTextSize = R.dimen.title_button_text_size;
    public static int titleTextSize = R.dimen.title_text_size;
}
