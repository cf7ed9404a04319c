/*
 * Holds fifteen view id resource values of the widgets module, named only by position. The fields
 * are public and not final, so any code can reassign them. They are read at run time instead of
 * being inlined, and they cannot be used as switch case labels.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * View ID resources of the widgets module.
 */

public abstract class WidgetsIdIds {

    public static int widgetIdFirst = 2131296537;

    public static int widgetIdSecond = 2131296626;

    public static int widgetIdThird = 2131297471;

    public static int widgetIdFourth = 2131297536;

    public static int widgetIdFifth = 2131297537;

    public static int widgetIdSixth = 2131297538;

    public static int widgetIdSeventh = 2131299423;

    public static int widgetIdEighth = 2131299425;

    public static int widgetIdNinth = 2131300617;

    public static int widgetIdTenth = 2131300633;

    public static int widgetIdEleventh = 2131300708;

    public static int widgetIdTwelfth = 2131300839;

    public static int widgetIdThirteenth = 2131300891;

    public static int widgetIdFourteenth = 2131300917;

    public static int widgetIdFifteenth = 2131301135;
    public static int wheelDialogLeft = R.id.wheel_dialog_left;
    public static int wheelDialogRight = R.id.wheel_dialog_right;
    public static int wheelDialogRoot = R.id.wheel_dialog_root;
    public static int wheelDialogTitle = R.id.wheel_dialog_title;
    public static int wheelDialogWheel = R.id.wheel_dialog_wheel;
    public static int wheelItemText = R.id.wheel_item_text;
}
