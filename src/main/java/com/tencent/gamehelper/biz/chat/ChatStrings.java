/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatStrings {
    public static final int function_level_limit = R.string.function_level_limit;
    public static final int group_dissolved = R.string.group_dissolved;
    public static final int group_online_count = R.string.group_online_count;
}
