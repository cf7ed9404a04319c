/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class ResTexts {
    public static final int chatButtonText = R.string.chat_button_text;
    public static final int circleSearchTitle = R.string.circle_search_title;
    public static final int gameAuthEmptyAction = R.string.game_auth_empty_action;
    public static final int gameAuthEmptyMessage = R.string.game_auth_empty_message;
    public static final int locked_desc = R.string.locked_desc;
    public static final int role_offline = R.string.role_offline;
    public static final int role_online = R.string.role_online;
    public static final int role_status_two = R.string.role_status_two;
    public static final int who_hide_1_tips = R.string.who_hide_1_tips;
    public static final int who_hide_2_tips = R.string.who_hide_2_tips;
    public static final int who_hide_2_tips_20003 = R.string.who_hide_2_tips_20003;
}
