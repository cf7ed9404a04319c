/*
 * Holds colour ids as public static, non-final ints in two letter-named groups. The class is
 * abstract and exists only to hold these fields.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class ColorIds {

    /**
     * The Upper group is declared first but holds the larger values, from 2131100113 to
     * 2131100606. Declaration order has no effect on how the fields are read.
     */
    public static int colorIdUpperA = 2131100113;

    public static int colorIdUpperB = 2131100114;

    public static int colorIdUpperC = 2131100117;

    public static int colorIdUpperD = 2131100158;

    public static int colorIdUpperE = 2131100248;

    public static int colorIdUpperF = 2131100253;

    public static int colorIdUpperG = 2131100254;

    public static int colorIdUpperH = 2131100328;

    public static int colorIdUpperI = 2131100376;

    public static int colorIdUpperJ = 2131100379;

    public static int colorIdUpperK = 2131100441;

    public static int colorIdUpperL = 2131100574;

    public static int colorIdUpperM = 2131100591;

    public static int colorIdUpperN = 2131100606;

    /**
     * The plain A–Z group rises from 2131099651 to 2131100112. colorIdZ is 2131100112 and
     * colorIdUpperA is 2131100113, so sorted by value the Upper group directly follows this one.
     */
    public static int colorIdA = 2131099651;

    public static int colorIdB = 2131099662;

    public static int colorIdC = 2131099690;

    public static int colorIdD = 2131099754;

    public static int colorIdE = 2131099780;

    public static int colorIdF = 2131099810;

    public static int colorIdG = 2131099812;

    public static int colorIdH = 2131099813;

    public static int colorIdI = 2131099817;

    public static int colorIdJ = 2131099842;

    public static int colorIdK = 2131099858;

    public static int colorIdL = 2131099859;

    public static int colorIdM = 2131099864;

    public static int colorIdN = 2131099871;

    public static int colorIdO = 2131099887;

    public static int colorIdP = 2131099892;

    public static int colorIdQ = 2131099897;

    public static int colorIdR = 2131099899;

    public static int colorIdS = 2131099902;

    public static int colorIdT = 2131099903;

    public static int colorIdU = 2131099904;

    public static int colorIdV = 2131099992;

    public static int colorIdW = 2131099994;

    public static int colorIdX = 2131099995;

    public static int colorIdY = 2131099997;

    public static int colorIdZ = 2131100112;

}
