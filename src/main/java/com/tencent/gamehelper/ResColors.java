/*
 * Holds twenty-four public static int fields, colorA to colorX, whose values rise strictly in name
 * order from 2131034115 to 2131034200.
 */
package com.tencent.gamehelper;

public abstract class ResColors {

    /**
     * The fields are not final, so they are not compile-time constants. Readers fetch the current
     * value at run time, any code can reassign it, and none can serve as a switch case label.
     */
    public static int colorA = 2131034115;

    public static int colorB = 2131034116;

    public static int colorC = 2131034126;

    public static int colorD = 2131034127;

    public static int colorE = 2131034132;

    public static int colorF = 2131034141;

    public static int colorG = 2131034143;

    public static int colorH = 2131034153;

    public static int colorI = 2131034154;

    public static int colorJ = 2131034155;

    public static int colorK = 2131034158;

    public static int colorL = 2131034159;

    public static int colorM = 2131034160;

    public static int colorN = 2131034161;

    public static int colorO = 2131034166;

    public static int colorP = 2131034167;

    public static int colorQ = 2131034173;

    public static int colorR = 2131034176;

    public static int colorS = 2131034179;

    public static int colorT = 2131034180;

    public static int colorU = 2131034192;

    public static int colorV = 2131034198;

    public static int colorW = 2131034199;

    public static int colorX = 2131034200;
    public static int accountBindingSwitch = R.bool.account_binding_switch;
    public static int commonFlag = R.bool.common_flag;
    public static int dnf_flag = R.bool.dnf_flag;
    public static int flutterRenderModeFlag = R.bool.flutter_render_mode_flag;
    public static int gameChannelFlag = R.bool.game_channel_flag;
    public static int home_guide_enabled = R.bool.home_guide_enabled;
    public static int luckyMomentSwitch = R.bool.lucky_moment_switch;
    public static int main_role_border = R.bool.main_role_border;
    public static int newUserGuideSwitch = R.bool.new_user_guide_switch;
    public static int privilegeRedPointEnabled = R.bool.privilege_red_point_enabled;
    public static int role_border = R.bool.role_border;
    public static int role_desc_split = R.bool.role_desc_split;
    public static int role_desc_text = R.bool.role_desc_text;
    public static int sendInPanel = R.bool.send_in_panel;
    public static int send_code_disabled_bg = R.drawable.send_code_disabled_bg;
    public static int send_code_enabled_bg = R.drawable.send_code_enabled_bg;
    public static int share_save_enabled = R.bool.share_save_enabled;
    public static int show_game_info = R.bool.show_game_info;
    public static int show_vip_info = R.bool.show_vip_info;
    public static int textDefault = R.color.text_default;
    public static int textGray = R.color.text_gray;
    public static int textHighlight = R.color.text_highlight;
    public static int textMainRole = R.color.text_main_role;
    public static int textNormal = R.color.text_normal;
    public static int textVestSet = R.color.text_vest_set;
    public static int useNewMessageFragment = R.bool.use_new_message_fragment;
}
