/*
 * Holds three string resource ids of the widgets module as public static ints open to
 * reassignment.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * String resource IDs of the widgets module.
 */

public abstract class WidgetsStringIds {

    public static int widgetStringFirst = 2131821533;

    public static int widgetStringSecond = 2131821550;

    public static int widgetStringThird = 2131821560;

}
