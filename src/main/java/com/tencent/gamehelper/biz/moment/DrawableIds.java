/*
 * Holds drawable ids as public static, non-final ints in four letter-named groups inside an
 * abstract class with no methods. Declaration order and value order differ. Sorted by value, the
 * groups run plain A–Z, then UpperA–UpperZ, then A0–Z0, then UpperA0–UpperB0, although the source
 * lists A0–Z0 before the Upper groups.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class DrawableIds {
    /**
     * The plain group rises from 2131230898 to 2131231403 for Z. drawableIdUpperA is 2131231404,
     * so it follows drawableIdZ directly in value.
     */
    public static int drawableIdA = 2131230898;
    public static int drawableIdB = 2131230922;
    public static int drawableIdC = 2131231035;
    public static int drawableIdD = 2131231081;
    public static int drawableIdE = 2131231082;
    public static int drawableIdF = 2131231107;
    public static int drawableIdG = 2131231138;
    public static int drawableIdH = 2131231139;
    public static int drawableIdI = 2131231143;
    public static int drawableIdJ = 2131231144;
    public static int drawableIdK = 2131231152;
    public static int drawableIdL = 2131231254;
    public static int drawableIdM = 2131231283;
    public static int drawableIdN = 2131231288;
    public static int drawableIdO = 2131231289;
    public static int drawableIdP = 2131231295;
    public static int drawableIdQ = 2131231296;
    public static int drawableIdR = 2131231319;
    public static int drawableIdS = 2131231320;
    public static int drawableIdT = 2131231327;
    public static int drawableIdU = 2131231334;
    public static int drawableIdV = 2131231354;
    public static int drawableIdW = 2131231381;
    public static int drawableIdX = 2131231386;
    public static int drawableIdY = 2131231398;
    public static int drawableIdZ = 2131231403;

    /**
     * The 0-suffixed group starts at 2131232377, one above drawableIdUpperZ at 2131232376, and
     * rises to 2131233305 for Z0. Sorted by value, it sits after the Upper group declared below
     * it.
     */
    public static int drawableIdA0 = 2131232377;
    public static int drawableIdB0 = 2131232378;
    public static int drawableIdC0 = 2131232379;
    public static int drawableIdD0 = 2131232380;
    public static int drawableIdE0 = 2131232812;
    public static int drawableIdF0 = 2131232813;
    public static int drawableIdG0 = 2131232827;
    public static int drawableIdH0 = 2131232853;
    public static int drawableIdI0 = 2131232919;
    public static int drawableIdJ0 = 2131232962;
    public static int drawableIdK0 = 2131232963;
    public static int drawableIdL0 = 2131232964;
    public static int drawableIdM0 = 2131232969;
    public static int drawableIdN0 = 2131232970;
    public static int drawableIdO0 = 2131233017;
    public static int drawableIdP0 = 2131233018;
    public static int drawableIdQ0 = 2131233057;
    public static int drawableIdR0 = 2131233061;
    public static int drawableIdS0 = 2131233088;
    public static int drawableIdT0 = 2131233107;
    public static int drawableIdU0 = 2131233228;
    public static int drawableIdV0 = 2131233232;
    public static int drawableIdW0 = 2131233255;
    public static int drawableIdX0 = 2131233303;
    public static int drawableIdY0 = 2131233304;
    public static int drawableIdZ0 = 2131233305;

    public static int drawableIdUpperA = 2131231404;
    public static int drawableIdUpperB = 2131231551;
    public static int drawableIdUpperC = 2131231560;
    public static int drawableIdUpperD = 2131231566;
    public static int drawableIdUpperE = 2131231568;
    public static int drawableIdUpperF = 2131231578;
    public static int drawableIdUpperG = 2131231580;
    public static int drawableIdUpperH = 2131231584;
    public static int drawableIdUpperI = 2131231585;
    public static int drawableIdUpperJ = 2131231854;
    public static int drawableIdUpperK = 2131231859;
    public static int drawableIdUpperL = 2131232297;
    public static int drawableIdUpperM = 2131232298;
    public static int drawableIdUpperN = 2131232299;
    public static int drawableIdUpperO = 2131232301;
    public static int drawableIdUpperP = 2131232304;
    public static int drawableIdUpperQ = 2131232305;
    public static int drawableIdUpperR = 2131232306;
    public static int drawableIdUpperS = 2131232317;
    public static int drawableIdUpperT = 2131232329;
    public static int drawableIdUpperU = 2131232336;
    public static int drawableIdUpperV = 2131232337;
    public static int drawableIdUpperW = 2131232365;
    public static int drawableIdUpperX = 2131232374;
    public static int drawableIdUpperY = 2131232375;
    public static int drawableIdUpperZ = 2131232376;

    /**
     * These two fields hold the largest values in the class, 2131233307 and 2131233350. They start
     * two above drawableIdZ0, since 2131233306 is not held by any field.
     */
    public static int drawableIdUpperA0 = 2131233307;
    public static int drawableIdUpperB0 = 2131233350;
}
