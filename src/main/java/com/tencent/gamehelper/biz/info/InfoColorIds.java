/*
 * Holds twenty-four color resource ids for the info module in numbered fields, all set in one
 * static block; nothing else in the class reads or computes them.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 color 资源 id
 */
public abstract class InfoColorIds {

    /**
     * Grouping names on one declaration doesn't affect their values; each field is still assigned
     * on its own in the static block below.
     */
    public static int resourceId1, resourceId2, resourceId3, resourceId4, resourceId5, resourceId6, resourceId7, resourceId8, resourceId9, resourceId10;

    public static int resourceId11, resourceId12;
    public static int resourceId13;

    public static int resourceId14;

    public static int resourceId15;

    public static int resourceId16;

    public static int resourceId17, resourceId18;
    public static int resourceId19;

    public static int resourceId20;
    public static int resourceId21;
    public static int resourceId22;
    public static int resourceId23;
    public static int resourceId24;

    static {
        // Values rise strictly from resourceId1 to resourceId24, so field number order matches id
        // order.
        resourceId1 = 2131099651;

        resourceId2 = 2131099810;

        resourceId3 = 2131099816;

        resourceId4 = 2131099858;

        resourceId5 = 2131099871;

        resourceId6 = 2131099887;

        resourceId7 = 2131099897;

        resourceId8 = 2131099898;

        resourceId9 = 2131099902;

        resourceId10 = 2131099904;

        resourceId11 = 2131099948;

        resourceId12 = 2131099949;

        resourceId13 = 2131100086;

        resourceId14 = 2131100117;

        resourceId15 = 2131100157;

        resourceId16 = 2131100160;

        resourceId17 = 2131100162;

        resourceId18 = 2131100183;

        // Same value as FlutterColorIds.resourceId, so both classes refer to the same color
        // resource.
        resourceId19 = 2131100380;

        resourceId20 = 2131100441;
        resourceId21 = 2131100505;
        resourceId22 = 2131100506;
        resourceId23 = 2131100574;
        resourceId24 = 2131100606;
    }
    public static int divider_color = R.color.divider_color;
    public static int dnf_tab_background = R.drawable.dnf_tab_background;
    public static int resLowerC = R.bool.res_lower_c;
    public static int resLowerD = R.bool.res_lower_d;
    public static int show_subscribe = R.color.show_subscribe;
}
