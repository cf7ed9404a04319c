/*
 * Holds three dimension resource ids of the widgets module as public static ints that any caller
 * may reassign.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * Dimension resource IDs of the widgets module.
 */

public abstract class WidgetsDimenIds {

    public static int widgetDimenFirst = 2131165985;

    public static int widgetDimenSecond = 2131166286;

    public static int widgetDimenThird = 2131166287;

}
