/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatStyleIds {
    public static final int strangerBoxDialogTheme = R.style.stranger_box_dialog_theme;
}
