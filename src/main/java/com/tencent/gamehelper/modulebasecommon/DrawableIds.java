/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.modulebasecommon;

public abstract class DrawableIds {
    public static final int defaultGameIcon = R.drawable.default_game_icon;
    public static final int gameIcon10014 = R.drawable.game_icon10014;
    public static final int gameIcon10038 = R.drawable.game_icon10038;
    public static final int gameIcon20003 = R.drawable.game_icon20003;
    public static final int gameIcon20014 = R.drawable.game_icon20014;
    public static final int switchArrow = R.drawable.switch_arrow;
    public static final int switchBackground = R.drawable.switch_background;
}
