/*
 * Holds four layout resource ids of the widgets module as public, non-final static ints read at
 * run time.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * Layout resource IDs of the widgets module.
 */

public abstract class WidgetsLayoutIds {

    public static int widgetLayoutFirst = 2131493293;

    public static int widgetLayoutSecond = 2131493332;

    public static int widgetLayoutThird = 2131493722;

    public static int widgetLayoutFourth = 2131494060;
    public static int wheelDialogLayout = R.layout.wheel_dialog_layout;
    public static int wheelItemLayout = R.layout.wheel_item_layout;
}
