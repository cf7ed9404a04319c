/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentStyleable {
    public static final int arrowUp = R.styleable.skin_arrowUp;
    public static final int selectedTextColor = R.styleable.skin_selectedTextColor;
}
