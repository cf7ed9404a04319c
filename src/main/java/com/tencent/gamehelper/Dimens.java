/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class Dimens {
    public static final int gameFontSizeInitial = R.dimen.game_font_size_initial;
    public static final int gameFontSizeNormal = R.dimen.game_font_size_normal;
    public static final int gameFontSizeSelected = R.dimen.game_font_size_selected;
    public static final int headerCollapseOffset = R.dimen.header_collapse_offset;
}
