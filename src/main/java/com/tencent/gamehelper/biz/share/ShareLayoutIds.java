/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.share;

public abstract class ShareLayoutIds {
    public static final int dialogLayout = com.tencent.gamehelper.R.layout.dialog_layout;
    public static final int itemLayout = com.tencent.gamehelper.R.layout.item_layout;
    public static final int shareLayoutIdC = com.tencent.gamehelper.R.layout.share_layout_id_c;
}
