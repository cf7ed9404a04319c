/*
 * Holds three drawable resource IDs as static int fields for other classes to read.
 */
package com.tencent.gamehelper.imageselect;

/**
 * Drawable constants
 */
public abstract class DrawableRes {
    public static int drawableFirst = 2131232292;
    public static int drawableSecond = 2131232925;
    public static int drawableThird = 2131232928;
    public static int checkboxSelected = com.tencent.gamehelper.R.drawable.checkbox_selected;
    public static int checkboxUnselected = com.tencent.gamehelper.R.drawable.checkbox_unselected;
    public static int defaultFolderCover = com.tencent.gamehelper.R.drawable.default_folder_cover;
    public static int icon_selected = com.tencent.gamehelper.R.drawable.icon_selected;
}
