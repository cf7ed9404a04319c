/*
 * Drawable resource ids for the video package, kept as public static non-final ints that are read
 * at run time.
 */
package com.tencent.gamehelper.video;

public abstract class VideoDrawableResources {
    public static int drawableA = 2131232102;
    public static int drawableB = 2131232103;
    public static int drawableC = 2131232104;
    public static int drawableD = 2131232412;
    public static int drawableE = 2131233323;
    public static int muteIcon = R.drawable.mute_icon;
    public static int unmuteIcon = R.drawable.unmute_icon;
}
