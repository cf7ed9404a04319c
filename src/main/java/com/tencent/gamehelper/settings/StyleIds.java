/*
 * Holds four non-final static int identifiers, ascending from styleLA 2131886384.
 */
package com.tencent.gamehelper.settings;

public abstract class StyleIds {
    public static int styleLA = 2131886384;
    public static int styleLB = 2131886755;
    public static int styleLC = 2131887008;
    public static int styleLD = 2131887033;
    public static int base_dialog = R.style.base_dialog;
    public static int sheet_dialog_style = R.style.sheet_dialog_style;
}
