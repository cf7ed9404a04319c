/*
 * Holds three integer ids as public static ints that are not final and can be reassigned.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class IntegerIds {

    public static int integerIdA = 2130970254;

    public static int integerIdB = 2130970261;

    public static int integerIdC = 2130970266;

    public static int cfTabStyle = R.attr.cf_tab_style;
    public static int defaultTabStyle = R.attr.default_tab_style;
    public static int tabIndicatorColor = R.color.tab_indicator_color;
    public static int tabIndicatorStyle = R.attr.tab_indicator_style;
    public static int tabStyleCf = R.attr.tab_style_cf;
    public static int tabStyleDefault = R.attr.tab_style_default;
}
