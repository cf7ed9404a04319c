/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class InfoLayouts {
    public static final int item_info_normal = R.layout.item_info_normal;
    public static final int item_info_opads = R.layout.item_info_opads;
    public static final int item_info_pk = R.layout.item_info_pk;
}
