/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatBoolIds {
    public static final int startGameEnabled = R.bool.start_game_enabled;
    public static final int suggestionEnabled = R.bool.suggestion_enabled;
}
