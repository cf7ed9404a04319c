/*
 * Groups six int values in static fields of an abstract class, read through the class name without
 * an instance.
 */
package com.tencent.gamehelper.netbar;

public abstract class NetbarDrawableIds {
    public static int iconStart = 2131232429;
    public static int iconMiddle = 2131232450;
    public static int iconEnd = 2131232458;
    public static int iconExtraA = 2131232459;
    public static int iconExtraB = 2131232460;
    public static int iconExtraC = 2131232461;
}
