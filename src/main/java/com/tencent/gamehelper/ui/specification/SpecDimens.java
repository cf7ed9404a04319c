/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.ui.specification;

public abstract class SpecDimens {
    public static final int labelTextSize = R.dimen.label_text_size;
}
