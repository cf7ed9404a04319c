/*
 * Follows the same pattern as the color table: nine drawable resource ids kept as public, mutable
 * static ints of an abstract class and read directly by name.
 */
package com.tencent.gamehelper.ui.specification;

public abstract class DrawableResIds {

    public static int drawableRes1 = 2131165186;
    public static int drawableRes2 = 2131165197;
    public static int drawableRes3 = 2131165362;
    public static int drawableRes4 = 2131165859;
    public static int drawableRes5 = 2131165866;
    public static int drawableRes6 = 2131165870;
    public static int drawableRes7 = 2131165968;

    public static int drawableRes8 = 2131166173;
    public static int drawableRes9 = 2131166226;
    public static int cellTextSize = R.dimen.cell_text_size;
    public static int danmakuTextSize = R.dimen.danmaku_text_size;
    public static int smallTextSize = R.dimen.small_text_size;
}
