/*
 * Holds seventy-two drawable resource ids for the info module as numbered public static fields,
 * all assigned in one static initializer. The fields are plain ints rather than final constants,
 * so reading one from another class triggers initialization of the whole class. After that, every
 * field keeps its value unless some code reassigns it. Numbering follows value order: each field
 * holds a larger id than the one before it.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 drawable 资源 id
 */
public abstract class InfoDrawableIds {
    /**
     * resourceId1 through resourceId16 are declared one per line and the rest are grouped, which
     * changes nothing about how they are assigned.
     */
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
    public static int resourceId11;
    public static int resourceId12;
    public static int resourceId13;
    public static int resourceId14;
    public static int resourceId15;
    public static int resourceId16;

    public static int resourceId17, resourceId18, resourceId19;
    public static int resourceId20;
    public static int resourceId21;

    public static int resourceId22;

    /**
     * Each multi-name line here declares ten fields, covering resourceId23 to resourceId72, and
     * every one is set individually in the static block.
     */
    public static int resourceId23, resourceId24, resourceId25, resourceId26, resourceId27, resourceId28, resourceId29, resourceId30, resourceId31, resourceId32;
    public static int resourceId33, resourceId34, resourceId35, resourceId36, resourceId37, resourceId38, resourceId39, resourceId40, resourceId41, resourceId42;

    public static int resourceId43, resourceId44, resourceId45, resourceId46, resourceId47, resourceId48, resourceId49, resourceId50, resourceId51, resourceId52;
    public static int resourceId53, resourceId54, resourceId55, resourceId56, resourceId57, resourceId58, resourceId59, resourceId60, resourceId61, resourceId62;
    public static int resourceId63, resourceId64, resourceId65, resourceId66, resourceId67, resourceId68, resourceId69, resourceId70, resourceId71, resourceId72;

    static {
        // Assignments run top to bottom in one pass; since nothing in the block reads another
        // field, reordering them would not change any value.
        resourceId1 = 2131230936;
        resourceId2 = 2131231107;
        resourceId3 = 2131231144;
        resourceId4 = 2131231152;

        resourceId5 = 2131231173;
        resourceId6 = 2131231174;
        resourceId7 = 2131231270;

        resourceId8 = 2131231318;
        resourceId9 = 2131231353;

        resourceId10 = 2131231387;
        resourceId11 = 2131231398;
        resourceId12 = 2131231402;

        resourceId13 = 2131231406;
        resourceId14 = 2131231496;
        resourceId15 = 2131231498;
        resourceId16 = 2131231502;

        resourceId17 = 2131231600;
        resourceId18 = 2131231601;
        // For example resourceId18 is 2131231601 and resourceId19 is 2131231868, a step of 267,
        // yet the ascending order still holds.
        resourceId19 = 2131231868;
        resourceId20 = 2131231969;

        resourceId21 = 2131231971;
        resourceId22 = 2131231974;

        resourceId23 = 2131231975;

        resourceId24 = 2131231987;
        resourceId25 = 2131231988;
        resourceId26 = 2131231989;
        resourceId27 = 2131231993;
        resourceId28 = 2131231994;

        resourceId29 = 2131231997;
        resourceId30 = 2131231998;
        resourceId31 = 2131232000;
        resourceId32 = 2131232001;
        resourceId33 = 2131232011;

        resourceId34 = 2131232013;
        resourceId35 = 2131232014;
        resourceId36 = 2131232053;
        resourceId37 = 2131232054;
        resourceId38 = 2131232055;

        resourceId39 = 2131232056;
        resourceId40 = 2131232102;
        resourceId41 = 2131232103;
        resourceId42 = 2131232104;
        resourceId43 = 2131232108;

        resourceId44 = 2131232110;
        resourceId45 = 2131232116;
        // The step from resourceId45 to resourceId46 is the widest in the class at 647; lookups by
        // field name are unaffected by such gaps.
        resourceId46 = 2131232763;
        resourceId47 = 2131232780;
        resourceId48 = 2131232782;

        resourceId49 = 2131232783;
        resourceId50 = 2131232785;
        resourceId51 = 2131232786;
        resourceId52 = 2131232787;
        resourceId53 = 2131232919;

        resourceId54 = 2131232957;
        resourceId55 = 2131232969;
        resourceId56 = 2131232970;
        resourceId57 = 2131232998;
        resourceId58 = 2131232999;

        resourceId59 = 2131233000;
        resourceId60 = 2131233005;
        resourceId61 = 2131233006;
        resourceId62 = 2131233007;

        resourceId63 = 2131233008;
        resourceId64 = 2131233009;
        resourceId65 = 2131233013;
        resourceId66 = 2131233016;
        resourceId67 = 2131233019;
        resourceId68 = 2131233023;
        resourceId69 = 2131233050;
        resourceId70 = 2131233051;
        resourceId71 = 2131233120;

        // resourceId72 is the last assignment; once this block finishes, every field in the class
        // holds its final value for as long as nothing reassigns it.
        resourceId72 = 2131233231;
    }
}
