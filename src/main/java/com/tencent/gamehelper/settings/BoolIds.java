/*
 * Holds eight non-final static int identifiers whose values rise in declaration order, from boolLA
 * 2131099770 to boolLH 2131100606; because none is final, none can serve as a switch case label.
 */
package com.tencent.gamehelper.settings;

public abstract class BoolIds {
    public static int boolLA = 2131099770;
    public static int boolLB = 2131099842;
    public static int boolLC = 2131099887;
    public static int boolLD = 2131100380;
    public static int boolLE = 2131100436;
    public static int boolLF = 2131100585;
    public static int boolLG = 2131100587;
    public static int boolLH = 2131100606;
    public static int hideTwoDimensionCode = R.bool.hide_two_dimension_code;
    public static int tipNormal = R.color.tip_normal;
    public static int tipUnbinding = R.color.tip_unbinding;
    public static int titleButtonText = R.color.title_button_text;
    public static int titleButtonTextColor = R.color.title_button_text_color;
}
