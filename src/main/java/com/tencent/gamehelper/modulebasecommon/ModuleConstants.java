/*
 * Holds this module's boolean resource ids, which all share the 0x7f05 prefix. Each value is
 * therefore 0x7f050000 (2131034112) plus the last four hex digits of the name, so bool_7f05000d
 * gives 2131034112 + 13 = 2131034125.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Boolean resource ids of this module.
 */
public abstract class ModuleConstants {
    /**
     * None of these fields is final, so none is a constant expression: they cannot serve as switch
     * case labels, and an assignment anywhere changes the value every later reader gets.
     */
    public static int bool_7f05000d = 2131034125;
    public static int bool_7f05000e = 2131034126;
    public static int bool_7f05000f = 2131034127;
    public static int bool_7f050010 = 2131034128;
    public static int bool_7f050011 = 2131034129;
    public static int bool_7f050012 = 2131034130;
    public static int bool_7f050013 = 2131034131;
    public static int bool_7f050014 = 2131034132;
    public static int bool_7f05001a = 2131034138;
    public static int bool_7f05001b = 2131034139;
    public static int bool_7f05001d = 2131034141;
    public static int bool_7f050038 = 2131034168;
    public static int bool_7f05003f = 2131034175;
    public static int bool_7f050042 = 2131034178;
    public static int bool_7f05004a = 2131034186;
    public static int bool_7f050055 = 2131034197;
    public static int bool_7f050058 = 2131034200;
    public static int bool_7f05005c = 2131034204;
    public static int bool_7f05005e = 2131034206;
    public static int bool_7f050063 = 2131034211;
    public static int bool_7f050066 = 2131034214;
    public static int bool_7f05006a = 2131034218;
    public static int HIDE_GAME_NAME = R.bool.hide_game_name;
    public static int KEY_ENABLE_CHECK = R.bool.key_enable_check;
    public static int RED_POINT_KEY = R.bool.red_point_key;
    public static int cgameEnabled = R.bool.cgame_enabled;
    public static int contributionEnabled = R.bool.contribution_enabled;
    public static int customHelperFlag = R.bool.custom_helper_flag;
    public static int enableNickWidthLimit = R.bool.enable_nick_width_limit;
    public static int equalWidthTabs = R.bool.equal_width_tabs;
    public static int selectedTextBold = R.bool.selected_text_bold;
    public static int shareTypeTenEnabled = R.bool.share_type_ten_enabled;
    public static int showGuidelineFlag = R.bool.show_guideline_flag;
    public static int status_bar_dark = R.bool.status_bar_dark;
    public static int status_bar_dark_alt = R.bool.status_bar_dark_alt;
    public static int tabSelectedTextBold = R.bool.tab_selected_text_bold;
    public static int useNewBindAccount = R.bool.use_new_bind_account;
}
