/*
 * Holds eleven layout resource IDs as static int fields, named by their position in declaration
 * order.
 */
package com.tencent.gamehelper.imageselect;

/**
 * Layout resource IDs.
 */
public abstract class LayoutRes2 {
    /**
     * These fields are not final, so any reassignment is seen by every later reader.
     */
    public static int layoutFirst = 2131493254;

    public static int layoutSecond = 2131493576;

    public static int layoutThird = 2131493577;

    public static int layoutFourth = 2131493580;

    public static int layoutFifth = 2131493581;

    public static int layoutSixth = 2131493582;

    public static int layoutSeventh = 2131493583;

    public static int layoutEighth = 2131493584;

    public static int layoutNinth = 2131493942;

    public static int layoutTenth = 2131494019;

    public static int layoutEleventh = 2131494023;
    public static int activityClipImage = com.tencent.gamehelper.R.layout.activity_clip_image;
    public static int fragmentImageScan = com.tencent.gamehelper.R.layout.fragment_image_scan;
    public static int itemImageFolder = com.tencent.gamehelper.R.layout.item_image_folder;
    public static int itemImageScanPage = com.tencent.gamehelper.R.layout.item_image_scan_page;
}
