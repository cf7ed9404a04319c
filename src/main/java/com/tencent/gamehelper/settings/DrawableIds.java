/*
 * Holds sixteen non-final static int identifiers in ascending order. Some runs are consecutive,
 * such as drawableLB to drawableLE at 2131230996 to 2131230999, but gaps like the jump to
 * drawableLF at 2131231405 mean no identifier can be computed from a neighbor by an offset.
 */
package com.tencent.gamehelper.settings;

public abstract class DrawableIds {
    public static int drawableLA = 2131230923;
    public static int drawableLB = 2131230996;
    public static int drawableLC = 2131230997;
    public static int drawableLD = 2131230998;
    public static int drawableLE = 2131230999;
    public static int drawableLF = 2131231405;
    public static int drawableLG = 2131231589;
    public static int drawableLH = 2131231590;
    public static int drawableLI = 2131231591;
    public static int drawableLJ = 2131231592;
    public static int drawableLK = 2131231761;
    public static int drawableLL = 2131231762;
    public static int drawableLM = 2131231786;
    public static int drawableLN = 2131232756;
    public static int drawableLO = 2131233331;
    public static int drawableLP = 2131233332;
    public static int addPhotoIcon = R.drawable.add_photo_icon;
    public static int double_column_icon = R.drawable.double_column_icon;
    public static int iconVerifyFail = R.drawable.icon_verify_fail;
    public static int iconVerifySuccess = R.drawable.icon_verify_success;
    public static int panelClosedIcon = R.drawable.panel_closed_icon;
    public static int qr_code_placeholder = R.drawable.qr_code_placeholder;
    public static int setItemBgBottom = R.drawable.set_item_bg_bottom;
    public static int setItemBgMiddle = R.drawable.set_item_bg_middle;
    public static int setItemBgSingle = R.drawable.set_item_bg_single;
    public static int setItemBgTop = R.drawable.set_item_bg_top;
    public static int single_column_icon = R.drawable.single_column_icon;
    public static int submitFailedIcon = R.drawable.submit_failed_icon;
    public static int submitSuccessIcon = R.drawable.submit_success_icon;
    public static int submittingIcon = R.drawable.submitting_icon;
}
