/*
 * Holds five misc ids as public static, non-final ints in ascending order, in an abstract class
 * that is used only as a namespace.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class MiscIds {
    public static int miscIdA = 2131361801;
    public static int miscIdB = 2131361831;
    public static int miscIdC = 2131361832;
    public static int miscIdD = 2131361833;
    public static int miscIdE = 2131361850;

    public static int defaultMomentTabIndex = R.integer.default_moment_tab_index;
    public static int detailSortMode = R.integer.detail_sort_mode;
    public static int momentHeaderMode = R.integer.moment_header_mode;
    public static int publishDialogSwitch = R.integer.publish_dialog_switch;
    public static int publish_entry_mode = R.integer.publish_entry_mode;
    public static int sortModeKey = R.integer.sort_mode_key;
}
