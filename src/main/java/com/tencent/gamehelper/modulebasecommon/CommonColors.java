/*
 * Holds this module's color resource ids. Every value is 0x7f060000 (2131099648) plus the entry in
 * the name's last four hex digits, so 0x31e = 798 gives 2131100446 for color_7f06031e.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Color resource ids of this module.
 */
public abstract class CommonColors {
    /**
     * This field is out of order, because it has the highest entry in the class while the rest run
     * upward from 0x065, so a lookup by value must not assume the fields are sorted.
     */
    public static int color_7f06031e = 2131100446;
    /**
     * Entry 0x065 is 101, giving 2131099749, and from this line the entries only increase, up to
     * 0x319 on the last line.
     */
    public static int color_7f060065 = 2131099749;
    public static int color_7f0600df = 2131099871;
    public static int color_7f060179 = 2131100025;
    public static int color_7f06017a = 2131100026;
    public static int color_7f06017b = 2131100027;
    public static int color_7f06017d = 2131100029;
    public static int color_7f06017e = 2131100030;
    public static int color_7f06017f = 2131100031;
    public static int color_7f060180 = 2131100032;
    public static int color_7f060181 = 2131100033;
    public static int color_7f060182 = 2131100034;
    public static int color_7f0601ad = 2131100077;
    public static int color_7f0601b1 = 2131100081;
    public static int color_7f0601d5 = 2131100117;
    public static int color_7f0601e1 = 2131100129;
    public static int color_7f0601fb = 2131100155;
    public static int color_7f0601fe = 2131100158;
    public static int color_7f0601ff = 2131100159;
    public static int color_7f060208 = 2131100168;
    public static int color_7f06021f = 2131100191;
    public static int color_7f0602a9 = 2131100329;
    public static int color_7f0602cd = 2131100365;
    public static int color_7f0602ce = 2131100366;
    public static int color_7f0602d8 = 2131100376;
    public static int color_7f0602f5 = 2131100405;
    public static int color_7f060319 = 2131100441;
    public static int confirmTextColor = R.color.confirm_text_color;
    public static int countdownTextColor = R.color.countdown_text_color;
    public static int defaultTextColor = R.color.default_text_color;
    public static int dialogCancelText = R.color.dialog_cancel_text;
    public static int dialogConfirmText = R.color.dialog_confirm_text;
    public static int highlightText = R.color.highlight_text;
    public static int hintTextColor = R.color.hint_text_color;
    public static int linkColor = R.color.link_color;
    public static int linkPressedBackground = R.color.link_pressed_background;
    public static int linkText = R.color.link_text;
    public static int pressedBackground = R.color.pressed_background;
    public static int refreshSchemeColor = R.color.refresh_scheme_color;
    public static int resLowerO = R.color.res_lower_o;
    public static int roleSwitchTextColor = R.color.role_switch_text_color;
    public static int singleButtonTextColor = R.color.single_button_text_color;
    public static int status_bar_color = R.color.status_bar_color;
    public static int textSecondary = R.color.text_secondary;
}
