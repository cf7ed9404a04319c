/*
 * Holds int layout resource IDs in static fields; layoutNetbarProps is the one that
 * LayoutNetbarPropsBinding.inflate hands to LayoutInflater.inflate.
 */
package com.tencent.gamehelper.netbar;

public abstract class NetbarLayoutIds {
    public static int layoutA = 2131493016;
    public static int layoutB = 2131493043;
    public static int layoutC = 2131493686;
    public static int layoutD = 2131493687;
    public static int layoutE = 2131493700;
    /**
     * Changing this value changes which layout inflate adds to the parent before bind searches
     * that parent.
     */
    public static int layoutNetbarProps = 2131493744;
    public static int layoutG = 2131493963;
    public static int layoutH = 2131493964;
    public static int layoutI = 2131493965;
    public static int layoutJ = 2131493966;
    public static int layoutK = 2131493967;
    public static int layoutL = 2131494083;
    public static int layoutM = 2131494188;
    public static int netbarGroupItem = R.layout.netbar_group_item;
    public static int netbarImageItem = R.layout.netbar_image_item;
    public static int netbarInfoWindow = R.layout.netbar_info_window;
    public static int netbarMarkerItem = R.layout.netbar_marker_item;
    public static int optionItem = R.layout.option_item;
    public static int road_map_view = R.layout.road_map_view;
}
