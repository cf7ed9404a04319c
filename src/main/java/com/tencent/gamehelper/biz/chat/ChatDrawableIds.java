/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatDrawableIds {
    public static final int hallArrowDown = R.drawable.hall_arrow_down;
    public static final int hallArrowUp = R.drawable.hall_arrow_up;
    public static final int menuBgFirst = R.drawable.menu_bg_first;
    public static final int menuBgLast = R.drawable.menu_bg_last;
    public static final int menuBgMiddle = R.drawable.menu_bg_middle;
    public static final int menuBgSingle = R.drawable.menu_bg_single;
    public static final int playerClose = R.drawable.player_close;
    public static final int popupBackground = R.drawable.popup_background;
}
