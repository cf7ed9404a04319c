/*
 * Holds layout resource ids from R, which can be passed to LayoutInflater.inflate.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatLayoutIds {

    public static int avyyCommonEmptyLoadingLayout = R.layout.avyy_common_empty_loading_layout;

    public static int avyyChatListView = R.layout.avyy_chat_list_view;

}
