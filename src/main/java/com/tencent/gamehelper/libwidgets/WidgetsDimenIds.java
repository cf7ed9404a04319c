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

    public static int defaultTextSize = R.dimen.default_text_size;
    public static int wheelItemNormalTextSize = R.dimen.wheel_item_normal_text_size;
    public static int wheelItemSelectedTextSize = R.dimen.wheel_item_selected_text_size;
}
