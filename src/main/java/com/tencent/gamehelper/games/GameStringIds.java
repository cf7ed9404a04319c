/*
 * Ten resource id values in public static non-final ints. stringA to stringH run consecutively
 * from 2131821710 to 2131821717, while stringI and stringJ jump ahead.
 */
package com.tencent.gamehelper.games;

public abstract class GameStringIds {
    public static int stringA = 2131821710;
    public static int stringB = 2131821711;
    public static int stringC = 2131821712;
    public static int stringD = 2131821713;
    public static int stringE = 2131821714;
    public static int stringF = 2131821715;
    public static int stringG = 2131821716;
    public static int stringH = 2131821717;
    public static int stringI = 2131821726;
    public static int stringJ = 2131821732;
    public static int calendarPending = R.string.calendar_pending;
    public static int calendarSubscribed = R.string.calendar_subscribed;
    public static int calendarUnauthorized = R.string.calendar_unauthorized;
    public static int calendarUnknown = R.string.calendar_unknown;
    public static int couponClaim = R.string.coupon_claim;
    public static int couponUse = R.string.coupon_use;
}
