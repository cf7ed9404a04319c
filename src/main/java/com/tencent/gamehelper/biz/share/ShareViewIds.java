/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.share;

public abstract class ShareViewIds {
    public static final int cancelButton = com.tencent.gamehelper.R.id.cancel_button;
    public static final int iconView = com.tencent.gamehelper.R.id.icon_view;
    public static final int nameView = com.tencent.gamehelper.R.id.name_view;
    public static final int recyclerViewId = com.tencent.gamehelper.R.id.recycler_view_id;
    public static final int titleView = com.tencent.gamehelper.R.id.title_view;
}
