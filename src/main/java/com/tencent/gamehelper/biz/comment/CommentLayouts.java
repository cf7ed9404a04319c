/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change. commentItem is the
 * information comment row (CommentViewItem), info_comment_item: the moment pages' comment_item is another row.
 */
package com.tencent.gamehelper.biz.comment;

public abstract class CommentLayouts {
    public static final int commentItem = R.layout.info_comment_item;
    public static final int sectionHeader = R.layout.section_header;
}
