/*
 * Holds four non-final static int identifiers, rising in declaration order from 2131034132.
 */
package com.tencent.gamehelper.settings;

public abstract class ColorIds {
    public static int colorLA = 2131034132;
    public static int colorLB = 2131034139;
    public static int colorLC = 2131034156;
    public static int colorLD = 2131034164;
    public static int appendGameInfo = R.bool.append_game_info;
    public static int cfTypeText = R.color.cf_type_text;
    public static int confirmTextColor = R.color.confirm_text_color;
    public static int countdownText = R.color.countdown_text;
    public static int sendCodeText = R.color.send_code_text;
    public static int verifyFail = R.color.verify_fail;
    public static int verifySuccess = R.color.verify_success;
}
