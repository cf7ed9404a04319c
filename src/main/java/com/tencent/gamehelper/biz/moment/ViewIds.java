/*
 * Holds view ids as public static, non-final ints in two letter-named groups, inside an abstract
 * class with no methods.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class ViewIds {

    /**
     * These Upper fields hold values from 2131165914 to 2131166282, all above the plain group even
     * though they are declared first.
     */
    public static int viewIdUpperA = 2131165914;

    public static int viewIdUpperB = 2131165915;

    public static int viewIdUpperC = 2131165916;

    public static int viewIdUpperD = 2131166159;

    public static int viewIdUpperE = 2131166160;

    public static int viewIdUpperF = 2131166169;

    public static int viewIdUpperG = 2131166170;

    public static int viewIdUpperH = 2131166171;

    public static int viewIdUpperI = 2131166172;

    public static int viewIdUpperJ = 2131166175;

    public static int viewIdUpperK = 2131166228;

    public static int viewIdUpperL = 2131166267;

    public static int viewIdUpperM = 2131166279;

    public static int viewIdUpperN = 2131166282;

    /**
     * The plain group rises from 2131165298 for A to 2131165874 for Z. There are gaps between
     * letters, such as 2131165591 for Q following 2131165484 for P.
     */
    public static int viewIdA = 2131165298;

    public static int viewIdB = 2131165365;

    public static int viewIdC = 2131165459;

    public static int viewIdD = 2131165461;

    public static int viewIdE = 2131165463;

    public static int viewIdF = 2131165464;

    public static int viewIdG = 2131165467;

    public static int viewIdH = 2131165470;

    public static int viewIdI = 2131165471;

    public static int viewIdJ = 2131165473;

    public static int viewIdK = 2131165475;

    public static int viewIdL = 2131165476;

    public static int viewIdM = 2131165477;

    public static int viewIdN = 2131165478;

    public static int viewIdO = 2131165481;

    public static int viewIdP = 2131165484;

    public static int viewIdQ = 2131165591;

    public static int viewIdR = 2131165592;

    public static int viewIdS = 2131165642;

    public static int viewIdT = 2131165643;

    public static int viewIdU = 2131165646;

    public static int viewIdV = 2131165651;

    public static int viewIdW = 2131165652;

    public static int viewIdX = 2131165866;

    public static int viewIdY = 2131165870;

    public static int viewIdZ = 2131165874;

}
