/*
 * Holds fifty-one public static int fields in two series, stringUpperA to stringUpperY and
 * stringLowerA to stringLowerZ. Within each series the values rise in letter order, and every
 * lower value sits below every upper one.
 */
package com.tencent.gamehelper;

public abstract class ResStrings {

    /**
     * Like every field here, these are non-final statics. A change made at run time is seen by
     * every reader, and none is a compile-time constant.
     */
    public static int stringUpperA = 2131099960;

    public static int stringUpperB = 2131099961;

    /**
     * stringUpperC to stringUpperF take four consecutive values, 2131100025 to 2131100028, while
     * neighbours such as B and C are far apart. No field can be derived from another by a fixed
     * offset.
     */
    public static int stringUpperC = 2131100025;

    public static int stringUpperD = 2131100026;

    public static int stringUpperE = 2131100027;

    public static int stringUpperF = 2131100028;

    public static int stringUpperG = 2131100124;

    public static int stringUpperH = 2131100143;

    public static int stringUpperI = 2131100144;

    public static int stringUpperJ = 2131100152;

    public static int stringUpperK = 2131100153;

    public static int stringUpperL = 2131100172;

    public static int stringUpperM = 2131100327;

    public static int stringUpperN = 2131100328;

    public static int stringUpperO = 2131100376;

    public static int stringUpperP = 2131100380;

    public static int stringUpperQ = 2131100388;

    public static int stringUpperR = 2131100430;

    public static int stringUpperS = 2131100441;

    public static int stringUpperT = 2131100443;

    public static int stringUpperU = 2131100460;

    public static int stringUpperV = 2131100505;

    public static int stringUpperW = 2131100506;

    public static int stringUpperX = 2131100574;

    public static int stringUpperY = 2131100606;

    /**
     * The lower series starts at 2131099651 and ends with stringLowerZ at 2131099919, still below
     * stringUpperA at 2131099960.
     */
    public static int stringLowerA = 2131099651;

    public static int stringLowerB = 2131099653;

    public static int stringLowerC = 2131099657;

    public static int stringLowerD = 2131099690;

    public static int stringLowerE = 2131099769;

    public static int stringLowerF = 2131099778;

    public static int stringLowerG = 2131099810;

    public static int stringLowerH = 2131099812;

    public static int stringLowerI = 2131099825;

    public static int stringLowerJ = 2131099834;

    public static int stringLowerK = 2131099837;

    public static int stringLowerL = 2131099838;

    public static int stringLowerM = 2131099842;

    public static int stringLowerN = 2131099844;

    public static int stringLowerO = 2131099858;

    public static int stringLowerP = 2131099860;

    public static int stringLowerQ = 2131099871;

    public static int stringLowerR = 2131099879;

    public static int stringLowerS = 2131099880;

    public static int stringLowerT = 2131099881;

    public static int stringLowerU = 2131099887;

    public static int stringLowerV = 2131099897;

    public static int stringLowerW = 2131099899;

    public static int stringLowerX = 2131099902;

    public static int stringLowerY = 2131099904;

    public static int stringLowerZ = 2131099919;
}
