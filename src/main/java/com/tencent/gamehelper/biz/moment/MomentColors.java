/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentColors {
    public static final int commentBackground = R.drawable.comment_background;
    public static final int highlight = R.color.highlight;
}
