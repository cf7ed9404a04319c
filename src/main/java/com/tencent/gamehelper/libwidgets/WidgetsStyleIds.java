/*
 * Holds two style resource ids of the widgets module as mutable static ints.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * Style resource IDs of the widgets module.
 */

public abstract class WidgetsStyleIds {

    public static int widgetStyleFirst = 2131886990;

    public static int widgetStyleSecond = 2131887038;

    public static int wheelDialogStyle = R.style.wheel_dialog_style;
}
