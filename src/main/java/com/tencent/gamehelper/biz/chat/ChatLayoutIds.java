/*
 * Holds layout resource ids from R, which can be passed to LayoutInflater.inflate.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatLayoutIds {

    public static int avyyCommonEmptyLoadingLayout = R.layout.avyy_common_empty_loading_layout;

    public static int avyyChatListView = R.layout.avyy_chat_list_view;

    public static int chatListHeader = R.layout.chat_list_header;
    public static int groupAvatarItem = R.layout.group_avatar_item;
    public static int hallChatHeader = R.layout.hall_chat_header;
    public static int hallView = R.layout.hall_view;
    public static int layoutChatSetting = R.layout.layout_chat_setting;
    public static int layoutMemberAvatar = R.layout.layout_member_avatar;
    public static int layoutMemberName = R.layout.layout_member_name;
    public static int officialMessageView = R.layout.official_message_view;
    public static int sessionPopupMenu = R.layout.session_popup_menu;
}
