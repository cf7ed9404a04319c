/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatStringIds {
    public static final int dialog_auto_load_img = R.layout.dialog_auto_load_img;
    public static final int functionLimited = R.string.function_limited;
    public static final int live_room_my_net_img_chat_item = R.layout.live_room_my_net_img_chat_item;
    public static final int live_room_net_img_chat_item = R.layout.live_room_net_img_chat_item;
    public static final int textInviteHost = R.string.text_invite_host;
    public static final int textKick = R.string.text_kick;
    public static final int textMoveDown = R.string.text_move_down;
    public static final int textMute = R.string.text_mute;
    public static final int textReport = R.string.text_report;
}
