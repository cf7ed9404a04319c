/*
 * Holds int view IDs in static fields. LayoutNetbarPropsBinding passes eleven of them to
 * ViewBindings.findChildViewById when binding the props layout: textViewA, skinTextViewC,
 * expandListViewD, frameLayoutH, textViewK, imageViewD, textViewH, gridViewJ, imageListL,
 * imageViewO and scrollViewQ. The fields are not final, so reassigning one changes which child
 * bind looks up.
 */
package com.tencent.gamehelper.netbar;

public abstract class NetbarViewIds {
    public static int viewIdA = 2131299125;
    public static int viewIdB = 2131299126;
    public static int viewIdC = 2131299127;
    /**
     * imageViewD is bound to the props icon, while expandListViewD further down is a separate ID
     * despite the shared letter.
     */
    public static int imageViewD = 2131299128;
    public static int viewIdE = 2131299129;
    public static int viewIdF = 2131299130;
    public static int viewIdG = 2131299131;
    public static int textViewH = 2131299132;
    public static int viewIdI = 2131299133;
    public static int gridViewJ = 2131299134;
    public static int viewIdK = 2131299136;
    public static int imageListL = 2131299137;
    public static int viewIdM = 2131299138;
    public static int viewIdN = 2131299179;
    public static int imageViewO = 2131299314;
    public static int viewIdP = 2131299487;
    public static int scrollViewQ = 2131299797;
    public static int viewIdR = 2131300090;
    public static int viewIdS = 2131300209;
    /**
     * textViewA is the first ID bind checks, so a layout missing it fails before any other lookup.
     */
    public static int textViewA = 2131296469;
    public static int viewIdLowerB = 2131296568;
    public static int skinTextViewC = 2131297042;
    public static int expandListViewD = 2131297271;
    public static int viewIdLowerE = 2131297330;
    public static int viewIdLowerF = 2131297457;
    public static int viewIdLowerG = 2131297590;
    public static int frameLayoutH = 2131297605;
    public static int viewIdLowerI = 2131298086;
    public static int viewIdLowerJ = 2131298106;
    public static int textViewK = 2131298129;
    public static int viewIdLowerL = 2131298312;
    public static int viewIdLowerM = 2131298429;
    public static int viewIdLowerN = 2131298446;
    public static int viewIdLowerO = 2131298471;
    public static int viewIdLowerP = 2131298496;
    public static int viewIdLowerQ = 2131298615;
    public static int viewIdLowerR = 2131298771;
    public static int viewIdLowerS = 2131298811;
    public static int viewIdLowerT = 2131298853;
    public static int viewIdLowerU = 2131298855;
    public static int viewIdLowerV = 2131298857;
    public static int viewIdLowerW = 2131298858;
    public static int viewIdLowerX = 2131298859;
    public static int viewIdLowerY = 2131299069;
    public static int viewIdLowerZ = 2131299124;
    public static int avatarList = R.id.avatar_list;
    // NetbarPropsView tells its four taps apart by these: they are the ids of the views it listens on
    // (LayoutNetbarPropsBinding's propsBadgeIcon, propsSkinText, propsIcon and propsTitle).
    public static int circleButton = R.id.image_view_o;
    public static int cornerImage = R.id.corner_image;
    public static int fit_route = R.id.fit_route;
    public static int groupBackground = R.id.group_background;
    public static int groupName = R.id.group_name;
    public static int iconImage = R.id.icon_image;
    public static int map_view = R.id.map_view;
    public static int navigateButton = R.id.navigate_button;
    public static int netbarEntry = R.id.netbar_entry;
    public static int netbarName = R.id.netbar_name;
    public static int optionIcon = R.id.option_icon;
    public static int optionText = R.id.option_text;
    public static int phoneButton = R.id.skin_text_view_c;
    public static int photoButton = R.id.image_view_d;
    public static int refreshLayout = R.id.refresh_layout;
    public static int tagImages = R.id.tag_images;
    public static int walkButton = R.id.text_view_a;
    public static int zoom_in = R.id.zoom_in;
    public static int zoom_out = R.id.zoom_out;
}
