/*
 * Names five public static, non-final int values in an abstract class, which other code reads by
 * name; there is no logic.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentStyleRes {
    public static int momentStyle7f1203a0 = 2131887008;
    public static int momentStyle7f1203b2 = 2131887026;
    public static int momentStyle7f1203b3 = 2131887027;
    public static int momentStyle7f1203bd = 2131887037;
    public static int momentStyle7f1203bf = 2131887039;
    public static int BottomDialogStyle = R.style.bottom_dialog_style;
    public static int dialogTheme = R.style.dialog_theme;
    public static int inputDialog = R.style.input_dialog;
    public static int inputDialogAnimation = R.style.input_dialog_animation;
    public static int noticeDialog = R.style.notice_dialog;
}
