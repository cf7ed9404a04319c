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

}
