/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoStringIds {
    public static final int matchReminderContent = R.string.match_reminder_content;
    public static final int matchReminderTitle = R.string.match_reminder_title;
}
