/*
 * Holds view resource ids as static ints; SimpleMapViewBinding looks up its child views by these
 * values.
 */
package com.tencent.gamehelper.resion;

public abstract class IdRes {
    // com/tencent/gamehelper/resion/R#id
    public static int markerIconId = 2131298853;
    public static   int markerTextId = 2131298855;
    public static   int markerBackgroundId = 2131298856;
    public static   int markerAvatarId = 2131298857;
    public static   int mapViewId = 2131300209;
}
