/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class Colors {
    public static final int authUserText = R.color.auth_user_text;
    public static final int tabText = R.color.tab_text;
    public static final int tabText10020 = R.color.tab_text10020;
    public static final int tabText20001 = R.color.tab_text20001;
    public static final int tabTextSelected = R.color.tab_text_selected;
    public static final int tabTextSelected10014 = R.color.tab_text_selected10014;
    public static final int tabTextSelected20001 = R.color.tab_text_selected20001;
}
