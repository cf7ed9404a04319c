/*
 * Holds three style ids as public static ints, assigned once in the static block when StyleIds is
 * first used.
 */
package com.tencent.gamehelper.biz.info;

public abstract class StyleIds {
    public static int styleIdLowerA;

    public static int styleIdLowerB;

    public static int styleIdLowerC;

    static {
        StyleIds.styleIdLowerA = 2131886976;
        StyleIds.styleIdLowerB = 2131886989;
        StyleIds.styleIdLowerC = 2131887008;
    }

    public StyleIds() {
        super();
    }
    public static int checkVideoDialog = R.style.check_video_dialog;
    public static int datePickerDialogStyle = R.style.date_picker_dialog_style;
    public static int guidePopupAnimStyle = R.style.guide_popup_anim_style;
}
