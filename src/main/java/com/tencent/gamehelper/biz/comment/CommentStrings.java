/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.comment;

public abstract class CommentStrings {
    public static final int allCommentsHeader = R.string.all_comments_header;
    public static final int deleteConfirm = R.string.delete_confirm;
    public static final int footerLabel = R.string.footer_label;
    public static final int latestCommentsHeader = R.string.latest_comments_header;
    public static final int userCommentsHeader = R.string.user_comments_header;
}
