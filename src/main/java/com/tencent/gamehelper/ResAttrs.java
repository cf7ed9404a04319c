package com.tencent.gamehelper;

public abstract class ResAttrs {

    public static int attrA = 2130969280;

    public static int attrB = 2130970251;

    public static int attrC = 2130970255;

    public static int attrD = 2130970261;

    public static int attrE = 2130970264;

    public static int attrF = 2130970266;
    public static int cfTabIndicatorStyle = R.attr.cf_tab_indicator_style;
    public static int cfTabStyle = R.attr.cf_tab_style;
    public static int defaultTabIndicatorStyle = R.attr.default_tab_indicator_style;
    public static int defaultTabStyle = R.attr.default_tab_style;
    public static int dnfTabStyle = R.attr.dnf_tab_style;
    public static int mainRoleButtonBackground = R.styleable.skin_mainRoleButtonBackground;
}
