/*
 * Holds seventeen color resource ids as public, non-final static ints in an abstract class, so
 * code reads them, and could reassign them, directly as ColorResIds.colorResN without an instance.
 */
package com.tencent.gamehelper.ui.specification;

public abstract class ColorResIds {

    /**
     * The numbers in the field names only order the fields; nothing here ties an index to a
     * particular color.
     */
    public static int colorRes1 = 2131099657;
    public static int colorRes2 = 2131099688;
    public static int colorRes3 = 2131099770;

    public static int colorRes4 = 2131099774;
    public static int colorRes5 = 2131099812;
    public static int colorRes6 = 2131099813;
    public static int colorRes7 = 2131099842;

    public static int colorRes8 = 2131099871;
    public static int colorRes9 = 2131099887;
    public static int colorRes10 = 2131099899;
    public static int colorRes11 = 2131099903;
    public static int colorRes12 = 2131099905;
    public static int colorRes13 = 2131099919;
    public static int colorRes14 = 2131099920;
    public static int colorRes15 = 2131100380;
    public static int colorRes16 = 2131100574;

    public static int colorRes17 = 2131100606;
    public static int cellTextColor = R.color.cell_text_color;
    public static int defaultBackground = R.color.default_background;
    public static int defaultDividerColor = R.color.default_divider_color;
    public static int dialogBackground = R.drawable.dialog_background;
    public static int normalText = R.color.normal_text;
    public static int rowTextColor = R.color.row_text_color;
    public static int switchBackgroundColor = R.color.switch_background_color;
    public static int tab_header_bg = R.color.tab_header_bg;
    public static int tipDefaultColor = R.color.tip_default_color;
}
