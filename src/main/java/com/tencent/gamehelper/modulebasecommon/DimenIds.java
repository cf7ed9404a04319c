/*
 * Holds this module's dimension resource ids, each 0x7f070000 (2131165184) plus the entry in the
 * name's last four hex digits, so dimen_7f070364 adds 868 and holds 2131166052.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Dimension resource ids of this module.
 */
public abstract class DimenIds {
    /**
     * The first four fields carry the highest entries, 0x364 to 0x428, and the ascending run
     * restarts lower down at dimen_7f070070.
     */
    public static int dimen_7f070364 = 2131166052;
    public static int dimen_7f070365 = 2131166053;
    public static int dimen_7f070370 = 2131166064;
    public static int dimen_7f070428 = 2131166248;
    public static int dimen_7f070070 = 2131165296;
    public static int dimen_7f0700c2 = 2131165378;
    public static int dimen_7f0700c3 = 2131165379;
    /**
     * The run jumps from 0x0c3 to 0x0c6, so entries 0x0c4 and 0x0c5 have no field, and 0x0c6
     * through 0x0d0 follow without gaps.
     */
    public static int dimen_7f0700c6 = 2131165382;
    public static int dimen_7f0700c7 = 2131165383;
    public static int dimen_7f0700c8 = 2131165384;
    public static int dimen_7f0700c9 = 2131165385;
    public static int dimen_7f0700ca = 2131165386;
    public static int dimen_7f0700cb = 2131165387;
    public static int dimen_7f0700cc = 2131165388;
    public static int dimen_7f0700cd = 2131165389;
    public static int dimen_7f0700ce = 2131165390;
    public static int dimen_7f0700cf = 2131165391;
    public static int dimen_7f0700d0 = 2131165392;
    public static int dimen_7f070199 = 2131165593;
    public static int dimen_7f07019a = 2131165594;
    public static int dimen_7f070311 = 2131165969;
    public static int dimen_7f07032e = 2131165998;
    public static int dimen_7f07032f = 2131165999;
    public static int dimen_7f070330 = 2131166000;
    public static int dimen_7f070331 = 2131166001;
    public static int dimen_7f070332 = 2131166002;
    public static int dimen_7f070333 = 2131166003;
    public static int dimen_7f070361 = 2131166049;
    public static int dimen_7f070362 = 2131166050;
    /**
     * The list ends at entry 0x363, one below dimen_7f070364 at the top of the class.
     */
    public static int dimen_7f070363 = 2131166051;
    public static int action_bar_height = R.dimen.action_bar_height;
    public static int listItemHeight = R.dimen.list_item_height;
    public static int singleButtonTextSize = R.dimen.single_button_text_size;
    public static int statusBarHeight = R.dimen.status_bar_height;
    public static int status_bar_height = R.dimen.status_bar_height;
    public static int tabHeight = R.dimen.tab_height;
    public static int tabMarginLeft = R.dimen.tab_margin_left;
    public static int tabMarginRight = R.dimen.tab_margin_right;
    public static int tabPaddingLeft = R.dimen.tab_padding_left;
    public static int tabPaddingRight = R.dimen.tab_padding_right;
    public static int tabPaddingTop = R.dimen.tab_padding_top;
    public static int titleBarHeight = R.dimen.title_bar_height;
    public static int updateInfoMaxHeight = R.dimen.update_info_max_height;
}
