/*
 * Layout resource ids as mutable static ints. The two named entries are the layouts inflated by
 * the full-screen binding classes.
 */
package com.tencent.gamehelper.video;

public abstract class VideoLayoutResources {
    public static int layoutSlot01 = 2131493027;

    /**
     * Inflated into the parent by FullLiveUicontrollerLayoutBinding.inflate; fullVideoBarLayout is
     * inflated likewise by FullVideoBarLayoutBinding.inflate.
     */
    public static int fullLiveLayout = 2131493527;
    public static int fullVideoBarLayout = 2131493529;

    public static int layoutSlot04 = 2131493818;
    public static int layoutSlot05 = 2131493819;
    public static int layoutSlot06 = 2131493820;

    public static int layoutSlot07 = 2131493822;
    public static int layoutSlot08 = 2131493823;
    public static int layoutSlot09 = 2131493825;

    public static int layoutSlot10 = 2131494124;
    public static int layoutSlot11 = 2131494126;
    public static int layoutSlot12 = 2131494146;
    public static int layoutSlot13 = 2131494147;
    public static int simpleLiveUicontrollerLayout = R.layout.simple_live_uicontroller_layout;
    public static int simpleVideoBottomBarLayout = R.layout.simple_video_bottom_bar_layout;
    public static int smallVideoBarLayout = R.layout.small_video_bar_layout;
    public static int smallVideoBarWithMuteLayout = R.layout.small_video_bar_with_mute_layout;
}
