/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.comment;

public abstract class CommentDrawables {
    public static final int allCommentsIcon = R.drawable.all_comments_icon;
    public static final int footerIcon = R.drawable.footer_icon;
    public static final int latestCommentsIcon = R.drawable.latest_comments_icon;
    public static final int userCommentsIcon = R.drawable.user_comments_icon;
}
