/*
 * Holds seventeen dimen resource ids, assigned in ascending order by the static initializer when
 * the class is first touched.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 dimen 资源 id
 */
public abstract class InfoDimenIds {

    public static int resourceId1, resourceId2, resourceId3, resourceId4, resourceId5, resourceId6, resourceId7, resourceId8, resourceId9, resourceId10;
    public static int resourceId11;
    public static int resourceId12;
    public static int resourceId13;
    public static int resourceId14;

    public static int resourceId15;

    public static int resourceId16;
    public static int resourceId17;

    static {
        // The first read of any field from another class runs this block, which sets all seventeen
        // fields together.
        resourceId1 = 2131165515;
        resourceId2 = 2131165551;
        resourceId3 = 2131165552;

        resourceId4 = 2131165553;
        resourceId5 = 2131165555;
        resourceId6 = 2131165563;
        resourceId7 = 2131165565;
        resourceId8 = 2131165575;
        resourceId9 = 2131165576;
        resourceId10 = 2131165577;

        // From here the gaps between values widen, but each field still holds a larger value than
        // the one before.
        resourceId11 = 2131165859;

        resourceId12 = 2131165870;

        resourceId13 = 2131165874;

        resourceId14 = 2131166068;

        resourceId15 = 2131166069;

        resourceId16 = 2131166172;

        resourceId17 = 2131166221;
    }
}
