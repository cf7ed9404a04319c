/*
 * Holds view id values as public static non-final ints, so they are read at run time rather than
 * inlined as compile-time constants. The two full-screen binding classes look up their child views
 * through the named fields below. The same id serves both layouts, so one name can map to
 * different view types: panelLayout is a RelativeLayout in one binding and a LinearLayout in the
 * other.
 */
package com.tencent.gamehelper.video;

public abstract class VideoIdResources {

    /**
     * The slot numbers in these names don't follow declaration order. Fields are read by name, so
     * their order has no effect.
     */
    public static int viewIdSlot27 = 2131298645;
    public static int viewIdSlot28 = 2131298646;
    public static int viewIdSlot29 = 2131298647;
    public static int viewIdSlot04 = 2131296937;
    public static int viewIdSlot30 = 2131298648;
    public static int viewIdSlot05 = 2131296964;
    public static int viewIdSlot31 = 2131298649;
    public static int viewIdSlot06 = 2131297301;
    public static int viewIdSlot32 = 2131298650;
    public static int viewIdSlot33 = 2131298652;
    public static int viewIdSlot34 = 2131298653;
    public static int viewIdSlot35 = 2131298654;
    public static int viewIdSlot36 = 2131298655;
    public static int viewIdSlot11 = 2131298364;
    public static int viewIdSlot37 = 2131298656;
    public static int viewIdSlot12 = 2131298416;
    public static int viewIdSlot38 = 2131298657;
    public static int viewIdSlot39 = 2131298658;
    public static int viewIdSlot40 = 2131298659;
    public static int viewIdSlot15 = 2131298637;
    public static int viewIdSlot41 = 2131298662;
    public static int viewIdSlot16 = 2131298641;
    public static int viewIdSlot42 = 2131298668;
    public static int viewIdSlot43 = 2131298771;
    public static int viewIdSlot44 = 2131298783;
    public static int viewIdSlot45 = 2131298784;
    public static int viewIdSlot46 = 2131298785;
    public static int viewIdSlot47 = 2131298786;
    public static int viewIdSlot48 = 2131298787;
    public static int viewIdSlot49 = 2131299374;
    public static int viewIdSlot50 = 2131300761;
    public static int viewIdSlot51 = 2131300903;
    public static int viewIdSlot52 = 2131301039;
    public static int viewIdSlot53 = 2131301052;
    public static int viewIdSlot54 = 2131301053;
    public static int viewIdSlot55 = 2131301054;
    public static int viewIdSlot56 = 2131301057;
    public static int viewIdSlot57 = 2131298642;
    public static int viewIdSlot58 = 2131298643;
    /**
     * View ids looked up by the player controller layout bindings
     */
    public static int danmakuView = 2131297425;
    /**
     * Read by both binding classes, as are backButton, panelLayout, seekPanelLayout, nextButton,
     * durationText, currentTimeText and gestureLayout. Changing one of these values affects the
     * bind call of both layouts.
     */
    public static int controllerLayout = 2131297317;
    public static int gestureLayout = 2131298635;
    public static int panelLayout = 2131298626;
    /**
     * liveIconView, titleText, timeText, volumeButton and danmakuView are looked up only by the
     * live controller binding.
     */
    public static int liveIconView = 2131298628;
    public static int titleText = 2131298629;
    public static int timeText = 2131298630;
    public static int volumeButton = 2131298633;
    public static int nextButton = 2131298631;
    public static int backButton = 2131296584;
    public static int currentTimeText = 2131298634;
    public static int durationText = 2131298632;
    public static int seekPanelLayout = 2131298627;
    /**
     * From here down the fields are looked up only by the video bar binding. A value with no
     * matching view in that layout makes its bind throw a NullPointerException that names the id.
     */
    public static int bottomBarLayout = 2131296641;
    public static int playPauseButton = 2131298381;
    public static int progressLabelText = 2131300887;
    public static int progressSeekBar = 2131299753;
    public static int fullScreenCheckBox = 2131296841;
    public static int speedButton = 2131297971;
    public static int bottomBar = R.id.bottom_bar;
    public static int controlsContainer = R.id.controls_container;
    public static int countText = R.id.count_text;
    public static int dividerLine = R.id.divider_line;
    public static int groupButton = R.id.group_button;
    public static int liveTitleText = R.id.live_title_text;
    public static int mainContainer = R.id.main_container;
    public static int menuButton = R.id.menu_button;
    public static int muteButton = R.id.mute_button;
    public static int muteImage = R.id.mute_image;
    public static int onlineText = R.id.online_text;
    public static int playIconImage = R.id.play_icon_image;
    public static int scaleButton = R.id.scale_button;
    public static int shareButton = R.id.share_button;
    public static int simpleBottomLayout = R.id.simple_bottom_layout;
    public static int simpleNextButton = R.id.simple_next_button;
    public static int simpleTopLayout = R.id.simple_top_layout;
    public static int stateImage = R.id.state_image;
    public static int subContainer = R.id.sub_container;
    public static int thumbImage = R.id.thumb_image;
    public static int topBar = R.id.top_bar;
    public static int topBarLayout = R.id.top_bar_layout;
    public static int totalTimeText = R.id.total_time_text;
}
