/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.ui.specification;

public abstract class DimenResIds {
    public static final int switchHorizontalPadding = R.dimen.switch_horizontal_padding;
}
