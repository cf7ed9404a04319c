/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class Ids {
    public static final int backButton = R.id.back_button;
    public static final int iconImage = R.id.icon_image;
    public static final int menuButton = R.id.menu_button;
    public static final int nameText = R.id.name_text;
    public static final int selectIcon = R.id.select_icon;
    public static final int titleBar = R.id.title_bar;
    public static final int titleContainer = R.id.title_container;
    public static final int titleText = R.id.title_text;
}
