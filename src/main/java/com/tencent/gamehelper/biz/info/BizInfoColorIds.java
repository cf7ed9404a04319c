/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoColorIds {
    public static final int colorDim = R.color.color_dim;
    public static final int colorHighlight = R.color.color_highlight;
    public static final int colorWin = R.color.color_win;
}
