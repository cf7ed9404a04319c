/*
 * Holds twenty-four public static int fields, colorA to colorX, whose values rise strictly in name
 * order from 2131034115 to 2131034200.
 */
package com.tencent.gamehelper;

public abstract class ResColors {

    /**
     * The fields are not final, so they are not compile-time constants. Readers fetch the current
     * value at run time, any code can reassign it, and none can serve as a switch case label.
     */
    public static int colorA = 2131034115;

    public static int colorB = 2131034116;

    public static int colorC = 2131034126;

    public static int colorD = 2131034127;

    public static int colorE = 2131034132;

    public static int colorF = 2131034141;

    public static int colorG = 2131034143;

    public static int colorH = 2131034153;

    public static int colorI = 2131034154;

    public static int colorJ = 2131034155;

    public static int colorK = 2131034158;

    public static int colorL = 2131034159;

    public static int colorM = 2131034160;

    public static int colorN = 2131034161;

    public static int colorO = 2131034166;

    public static int colorP = 2131034167;

    public static int colorQ = 2131034173;

    public static int colorR = 2131034176;

    public static int colorS = 2131034179;

    public static int colorT = 2131034180;

    public static int colorU = 2131034192;

    public static int colorV = 2131034198;

    public static int colorW = 2131034199;

    public static int colorX = 2131034200;
}
