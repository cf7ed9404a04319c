/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatLayouts {
    public static final int chat_list_header = R.layout.chat_list_header;
    public static final int chat_title_layout = R.layout.chat_title_layout;
    public static final int official_message_view = R.layout.official_message_view;
    public static final int pkgDetailTitleBar = R.layout.pkg_detail_title_bar;
}
