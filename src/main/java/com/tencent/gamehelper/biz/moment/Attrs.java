/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class Attrs {
    public static final int backIconDark = R.styleable.skin_backIconDark;
    public static final int backIconLight = R.styleable.skin_backIconLight;
    public static final int menuIconDark = R.styleable.skin_menuIconDark;
    public static final int menuIconLight = R.styleable.skin_menuIconLight;
    public static final int titleTextDark = R.styleable.skin_titleTextDark;
}
