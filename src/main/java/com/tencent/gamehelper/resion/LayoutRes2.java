/*
 * Holds layout resource ids as static ints; SimpleMapViewBinding inflates simpleMapLayout.
 */
package com.tencent.gamehelper.resion;

public abstract class LayoutRes2 {
    //  resion R#layout
    public static   int simpleMapLayout               = 2131494125;
    public static   int markerAvatarLayout               = 2131494072;
}
