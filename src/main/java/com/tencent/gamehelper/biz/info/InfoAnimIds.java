/*
 * Holds five anim resource ids for the info module, assigned in ascending value order by a static
 * initializer on first use.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 anim 资源 id
 */
public abstract class InfoAnimIds {
    public static int resourceIdOne;
    public static int resourceIdTwo;
    public static int resourceIdThree;
    public static int resourceIdFour;
    public static int resourceIdFive;

    static {
        resourceIdOne = 2130771983;
        resourceIdTwo = 2130771984;

        resourceIdThree = 2130772014;

        resourceIdFour = 2130772025;
        resourceIdFive = 2130772026;
    }
    public static int info_detail_translate_in_scale_down = R.anim.info_detail_translate_in_scale_down;
    public static int info_detail_translate_out_scale_up = R.anim.info_detail_translate_out_scale_up;
}
