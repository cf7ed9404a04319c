/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class Drawables {
    public static final int blacklistDialogImage = R.drawable.blacklist_dialog_image;
    public static final int defaultBackground = R.drawable.default_background;
    public static final int headerBgDefault = R.drawable.header_bg_default;
    public static final int headerBgNewCommon = R.drawable.header_bg_new_common;
    public static final int iconFemale = R.drawable.icon_female;
    public static final int iconMale = R.drawable.icon_male;
}
