/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.compat.skin;

public abstract class SkinStyleable {
    public static final int[] attrIdsS1 = com.tencent.gamehelper.R.styleable.skin;
    public static final int highlightTextColor = com.tencent.gamehelper.R.styleable.skin_highlightTextColor;
    public static final int[] swipeRefreshAttrs = com.tencent.gamehelper.R.styleable.swipeRefreshAttrs;
    public static final int swipeRefreshColorIndex = com.tencent.gamehelper.R.styleable.swipeRefreshAttrs_swipeRefreshColor;
    public static final int[] swipeRefreshLayoutAttrs = com.tencent.gamehelper.R.styleable.swipeRefreshLayoutAttrs;
    public static final int swipeRefreshLayoutColorScheme = com.tencent.gamehelper.R.styleable.swipeRefreshLayoutAttrs_swipeRefreshLayoutColorScheme;
}
