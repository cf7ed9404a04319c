/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.modulebasecommon;

public abstract class CommonViewIds {
    public static final int avatar = R.id.avatar;
    public static final int nickName = R.id.nick_name;
    public static final int noticeText = R.id.notice_text;
    public static final int user_avatar = R.id.user_avatar;
    public static final int user_name = R.id.user_name;
}
