/*
 * Holds five drawable resource ids of the widgets module. Because they are not final, they are
 * read from the field at run time rather than inlined where used.
 */
package com.tencent.gamehelper.libwidgets;

/**
 * Drawable resource IDs of the widgets module.
 */

public abstract class WidgetsDrawableIds {

    public static int widgetDrawableFirst = 2131231264;

    public static int widgetDrawableSecond = 2131232660;

    public static int widgetDrawableThird = 2131232661;

    public static int widgetDrawableFourth = 2131233375;

    public static int widgetDrawableFifth = 2131233376;
    public static int rippleCenter = R.drawable.ripple_center;
    public static int rippleCircle = R.drawable.ripple_circle;
    public static int wheelBackground = R.drawable.wheel_background;
    public static int wheelForeground = R.drawable.wheel_foreground;
}
