/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class Layouts {
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int selectableItem = R.layout.selectable_item;
}
