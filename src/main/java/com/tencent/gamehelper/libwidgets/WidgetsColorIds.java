/*
 * Holds the primary and secondary color resource ids of the widgets module.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * Color resource IDs of the widgets module.
 */

public abstract class WidgetsColorIds {

    public static int widgetColorPrimary = 2131100385;

    public static int widgetColorSecondary = 2131100441;
}
