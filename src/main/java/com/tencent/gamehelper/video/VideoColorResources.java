/*
 * Color resource ids held as public static non-final ints, read at run time.
 */
package com.tencent.gamehelper.video;

public abstract class VideoColorResources {
    public static int colorPrimary = 2131100193;
    public static int colorSecondary = 2131100194;
    public static int colorAccent = 2131100197;
}
