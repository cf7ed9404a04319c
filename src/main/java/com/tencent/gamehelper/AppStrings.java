/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class AppStrings {
    public static final int levelUpTitlePrefix = R.string.level_up_title_prefix;
    public static final int levelUpTitleSuffix = R.string.level_up_title_suffix;
    public static final int replyPrefixFormat = R.string.reply_prefix_format;
}
