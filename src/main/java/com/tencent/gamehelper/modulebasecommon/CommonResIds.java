/*
 * Holds this module's animation resource ids as static ints whose hex suffix equals the value:
 * anim_7f01000c is 0x7f010000 plus 12, giving 2130771980.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Animation resource ids of this module.
 */
public abstract class CommonResIds {
    public static int anim_7f01000c = 2130771980;
    public static int anim_7f01000d = 2130771981;
    public static int anim_7f01000f = 2130771983;
    public static int anim_7f010010 = 2130771984;
    public static int anim_7f01002a = 2130772010;
    public static int anim_7f010037 = 2130772023;
    public static int anim_7f010038 = 2130772024;
    public static int anim_7f010043 = 2130772035;
    public static int pageIndicatorStyle = R.attr.page_indicator_style;
    public static int tabPageIndicatorStyle = R.attr.tab_page_indicator_style;
    public static int tabStyleAttr = R.attr.tab_style_attr;
    public static int viewPageIndicatorStyle = R.attr.view_page_indicator_style;
}
