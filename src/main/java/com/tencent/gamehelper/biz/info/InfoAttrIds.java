/*
 * Holds ten attr resource ids, filled in by the static block when the class is first used.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 attr 资源 id
 */
public abstract class InfoAttrIds {
    public static int resourceId1;
    public static int resourceId2;

    public static int resourceId3;
    public static int resourceId4;
    public static int resourceId5;
    public static int resourceId6;
    public static int resourceId7;
    public static int resourceId8;
    public static int resourceId9;
    public static int resourceId10;

    static {
        // The fields aren't final, so these values aren't compile-time constants and can't serve
        // as switch case labels; each read goes through the field.
        resourceId1 = 2130969321;
        resourceId2 = 2130969322;
        resourceId3 = 2130970249;
        resourceId4 = 2130970252;
        resourceId5 = 2130970258;
        resourceId6 = 2130970261;
        resourceId7 = 2130970263;
        resourceId8 = 2130970265;
        resourceId9 = 2130970266;
        resourceId10 = 2130970269;
    }
    public static int fadeIn = R.anim.fade_in;
    public static int fadeOut = R.anim.fade_out;
    public static int guidePopupAnim = R.anim.guide_popup_anim;
    public static int resourceIdOne = R.anim.resource_id_one;
    public static int resourceIdTwo = R.anim.resource_id_two;
    public static int tipIn = R.anim.tip_in;
    public static int tipOut = R.anim.tip_out;
    public static int wordSwitchIn = R.anim.word_switch_in;
    public static int wordSwitchOut = R.anim.word_switch_out;
}
