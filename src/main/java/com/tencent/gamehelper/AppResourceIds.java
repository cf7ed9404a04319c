/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class AppResourceIds {
    public static final int commentMsgItemLayout = R.layout.comment_msg_item_layout;
    public static final int loadingFooterLayout = R.layout.loading_footer_layout;
}
