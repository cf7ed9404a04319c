/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatColors {
    public static final int hall_item_normal_text = R.color.hall_item_normal_text;
    public static final int hall_item_selected_text = R.color.hall_item_selected_text;
}
