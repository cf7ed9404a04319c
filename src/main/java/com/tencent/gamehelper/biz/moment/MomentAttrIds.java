/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentAttrIds {
    public static final int circleItemNormalBg = R.color.circle_item_normal_bg;
    public static final int circleItemSelectedBg = R.color.circle_item_selected_bg;
}
