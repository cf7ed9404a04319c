/*
 * Gathers view ID values into one class so other code can refer to them by field name instead of
 * by literal. The fields are static but not final, so they are not compile-time constants: callers
 * read the current field value at run time rather than having the number inlined.
 */
package com.tencent.gamehelper.imageselect;

/**
 * Resource-ID constants (R.id values).
 * Naming convention: viewIdA, viewIdB, … (lowercase letter suffix).
 * Each ID is stored as a raw integer.
 */
public abstract class IdRes {
    public static int viewIdA = 2131296584;
    public static int viewIdB = 2131296660;
    public static int viewIdC = 2131296838;
    public static int viewIdD = 2131297011;
    public static int viewIdE = 2131297121;
    public static int viewIdF = 2131297122;
    public static int viewIdG = 2131297249;
    public static int viewIdH = 2131297390;
    public static int viewIdI = 2131297802;
    public static int viewIdJ = 2131297958;
    public static int viewIdK = 2131297962;
    public static int viewIdL = 2131298106;
    public static int viewIdM = 2131298137;
    public static int viewIdN = 2131298145;
    public static int viewIdO = 2131298169;
    public static int viewIdP = 2131298865;
    public static int viewIdQ = 2131299069;
    public static int viewIdR = 2131299320;
    public static int viewIdS = 2131299322;
    public static int viewIdT = 2131299324;
    public static int viewIdU = 2131299392;
    public static int viewIdV = 2131299423;
    public static int viewIdW = 2131299852;
    public static int viewIdX = 2131299956;
    public static int viewIdY = 2131300467;
    public static int viewIdZ = 2131300521;
    /**
     * After viewIdZ the sequence continues with a capital-letter suffix rather than a second
     * lowercase letter.
     */
    public static int viewIdCapA = 2131300982;
    public static int backButton = com.tencent.gamehelper.R.id.back_button;
    public static int bottomBar = com.tencent.gamehelper.R.id.bottom_bar;
    public static int clipConfirm = com.tencent.gamehelper.R.id.clip_confirm;
    public static int clipLayout = com.tencent.gamehelper.R.id.clip_layout;
    public static int confirmButton = com.tencent.gamehelper.R.id.confirm_button;
    public static int folderCover = com.tencent.gamehelper.R.id.folder_cover;
    public static int folderName = com.tencent.gamehelper.R.id.folder_name;
    public static int folderSelectedMark = com.tencent.gamehelper.R.id.folder_selected_mark;
    public static int gifImageView = com.tencent.gamehelper.R.id.gif_image_view;
    public static int imageCount = com.tencent.gamehelper.R.id.image_count;
    public static int pageIndicator = com.tencent.gamehelper.R.id.page_indicator;
    public static int photoView = com.tencent.gamehelper.R.id.photo_view;
    public static int progressBar = com.tencent.gamehelper.R.id.progress_bar;
    public static int selectCheckBox = com.tencent.gamehelper.R.id.select_check_box;
    public static int topBar = com.tencent.gamehelper.R.id.top_bar;
    public static int viewPager = com.tencent.gamehelper.R.id.view_pager;
}
