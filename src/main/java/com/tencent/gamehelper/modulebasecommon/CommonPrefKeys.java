/*
 * Holds this module's integer resource ids, each 0x7f0a0000 (2131361792) plus the entry in the
 * name's last four hex digits, so integer_7f0a000c adds 12 for 2131361804.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Integer resource ids of this module.
 */
public abstract class CommonPrefKeys {
    public static int integer_7f0a000c = 2131361804;
    public static int integer_7f0a000d = 2131361805;
    public static int integer_7f0a000e = 2131361806;
    public static int integer_7f0a000f = 2131361807;
    public static int integer_7f0a0010 = 2131361808;
    public static int integer_7f0a001a = 2131361818;
    public static int integer_7f0a003a = 2131361850;
    public static int integer_7f0a003b = 2131361851;
    public static int integer_7f0a0041 = 2131361857;
    public static int ENTRANCE_CONFIG_ID = R.integer.entrance_config_id;
    public static int displayMode = R.integer.display_mode;
    public static int menuStyle = R.integer.menu_style;
    public static int publishMomentMode = R.integer.publish_moment_mode;
    public static int roleDisplayModeKey = R.integer.role_display_mode_key;
}
