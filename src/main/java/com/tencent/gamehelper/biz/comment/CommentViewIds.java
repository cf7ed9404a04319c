/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.comment;

public abstract class CommentViewIds {
    public static final int divider = R.id.divider;
    public static final int headerLabel = R.id.header_label;
}
