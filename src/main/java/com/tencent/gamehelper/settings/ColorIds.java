/*
 * Holds four non-final static int identifiers, rising in declaration order from 2131034132.
 */
package com.tencent.gamehelper.settings;

public abstract class ColorIds {
    public static int colorLA = 2131034132;
    public static int colorLB = 2131034139;
    public static int colorLC = 2131034156;
    public static int colorLD = 2131034164;
}
