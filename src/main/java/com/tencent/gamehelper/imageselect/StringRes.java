/*
 * Groups the module's string resource IDs in one class so callers can pass a named field wherever
 * a string resource ID is expected.
 */
package com.tencent.gamehelper.imageselect;

/**
 * String constants for the image-select module.
 * Naming convention: stringFirst, stringSecond, … (based on declaration order).
 * Each constant stores the raw R.string integer ID.
 */
public abstract class StringRes {
    /**
     * Numbering follows declaration order only and does not reflect the size of the ID.
     */
    public static int stringFirst = 2131820644;
    public static int stringSecond = 2131820830;
    public static int stringThird = 2131820894;
    public static int stringFourth = 2131821055;
    public static int stringFifth = 2131821056;
    public static int stringSixth = 2131821281;
    public static int stringSeventh = 2131821283;
    public static int stringEighth = 2131821598;
    public static int allImages = com.tencent.gamehelper.R.string.all_images;
    public static int confirmCountFormat = com.tencent.gamehelper.R.string.confirm_count_format;
    public static int pageIndicatorFormat = com.tencent.gamehelper.R.string.page_indicator_format;
}
