/*
 * Holds this module's style resource ids, each 0x7f120000 (2131886080) plus the entry in the
 * name's hex suffix, so style_7f12012a adds 298 for 2131886378.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Style resource ids of this module.
 */
public abstract class DialogStyles {
    public static int style_7f12012a = 2131886378;
    public static int style_7f120382 = 2131886978;
    public static int style_7f120389 = 2131886985;
    public static int style_7f1203a0 = 2131887008;
    public static int style_7f1203b3 = 2131887027;
    public static int style_7f1203b9 = 2131887033;
    public static int style_7f1203bd = 2131887037;
    public static int commonDialog = R.style.common_dialog;
    public static int commonDialogStyle = R.style.common_dialog_style;
    public static int defaultDialogStyle = R.style.default_dialog_style;
    public static int factoryDialogStyle = R.style.factory_dialog_style;
    public static int loadingDialogStyle = R.style.loading_dialog_style;
    public static int popupAnimation = R.style.popup_animation;
    public static int progressDialogTheme = R.style.progress_dialog_theme;
    public static int shareDialogTheme = R.style.share_dialog_theme;
    public static int updateDialog = R.style.update_dialog;
}
