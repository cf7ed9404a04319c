/*
 * Holds named int identifiers as non-final public static fields, in a single-letter block A to W
 * followed by an L-prefixed block LA to LZ. Non-final fields are read at run time and cannot be
 * case labels, and the abstract class cannot be created with new.
 */
package com.tencent.gamehelper.settings;

public abstract class LayoutIds {
    public static int layoutA = 2131493294;
    public static int layoutB = 2131493300;
    public static int layoutC = 2131493318;
    /**
     * layoutD and layoutE are adjacent (2131493324, 2131493325), yet layoutF jumps to 2131493436,
     * so a value cannot be derived by adding an offset to a neighbor.
     */
    public static int layoutD = 2131493324;
    public static int layoutE = 2131493325;
    public static int layoutF = 2131493436;
    public static int layoutG = 2131493446;
    public static int layoutH = 2131493447;
    public static int layoutI = 2131493677;
    public static int layoutJ = 2131493683;
    public static int layoutK = 2131493719;
    public static int layoutL = 2131493720;
    public static int layoutM = 2131493805;
    public static int layoutN = 2131493806;
    public static int layoutO = 2131493864;
    public static int layoutP = 2131493869;
    public static int layoutQ = 2131493943;
    public static int layoutR = 2131494055;
    public static int layoutS = 2131494234;
    public static int layoutT = 2131494235;
    public static int layoutU = 2131494241;
    public static int layoutV = 2131494242;
    /**
     * The single-letter series stops at W: there is no layoutX, layoutY or layoutZ, while the L
     * series runs through LZ.
     */
    public static int layoutW = 2131494251;
    /**
     * The whole L block lies below the single-letter block in value, from layoutLA 2131492914 to
     * layoutLZ 2131493255, both less than layoutA 2131493294.
     */
    public static int layoutLA = 2131492914;
    public static int layoutLB = 2131492919;
    public static int layoutLC = 2131492924;
    public static int layoutLD = 2131492940;
    public static int layoutLE = 2131492942;
    public static int layoutLF = 2131492943;
    public static int layoutLG = 2131492944;
    public static int layoutLH = 2131492945;
    public static int layoutLI = 2131492946;
    public static int layoutLJ = 2131492958;
    public static int layoutLK = 2131492969;
    public static int layoutLL = 2131492995;
    public static int layoutLM = 2131492996;
    public static int layoutLN = 2131493005;
    public static int layoutLO = 2131493008;
    public static int layoutLP = 2131493009;
    public static int layoutLQ = 2131493021;
    public static int layoutLR = 2131493028;
    public static int layoutLS = 2131493029;
    public static int layoutLT = 2131493030;
    public static int layoutLU = 2131493031;
    public static int layoutLV = 2131493037;
    public static int layoutLW = 2131493040;
    public static int layoutLX = 2131493057;
    public static int layoutLY = 2131493231;
    public static int layoutLZ = 2131493255;
    public static int activityAbout = R.layout.activity_about;
    public static int activityBaseSet = R.layout.activity_base_set;
    public static int activityDeactiveAgreement = R.layout.activity_deactive_agreement;
    public static int activityDeactiveAgreementDetail = R.layout.activity_deactive_agreement_detail;
    public static int activityDeactiveConditionsList = R.layout.activity_deactive_conditions_list;
    public static int activityDeactiveIntroduction = R.layout.activity_deactive_introduction;
    public static int activityManagePersonalInfo = R.layout.activity_manage_personal_info;
    public static int activityPhoneCheck = R.layout.activity_phone_check;
    public static int activityPrivatePermissionDesc = R.layout.activity_private_permission_desc;
    public static int activitySetting = R.layout.activity_setting;
    public static int activityTelBind = R.layout.activity_tel_bind;
    public static int activityTelBindedCheck = R.layout.activity_tel_binded_check;
    public static int activityTelBindedInfo = R.layout.activity_tel_binded_info;
    public static int activityUserDataConfirm = R.layout.activity_user_data_confirm;
    public static int activity_teen_mode_intro = R.layout.activity_teen_mode_intro;
    public static int activity_two_dimension_code = R.layout.activity_two_dimension_code;
    public static int close_teen_mode_dialog = R.layout.close_teen_mode_dialog;
    public static int communityAccountInfo = R.layout.community_account_info;
    public static int currentDeviceInfo = R.layout.current_device_info;
    public static int deviceInfoItem = R.layout.device_info_item;
    public static int device_item_view = R.layout.device_item_view;
    public static int dialog_authorization = R.layout.dialog_authorization;
    public static int dialog_teen_mode_tip_rest = R.layout.dialog_teen_mode_tip_rest;
    public static int home_view_mode_sheet_dialog = R.layout.home_view_mode_sheet_dialog;
    public static int hostSwitch = R.layout.host_switch;
    public static int itemDeactiveCondition = R.layout.item_deactive_condition;
    public static int item_game_authorization = R.layout.item_game_authorization;
    public static int login_device_manager_activity = R.layout.login_device_manager_activity;
    public static int login_devices_header = R.layout.login_devices_header;
    public static int manageInfoItem = R.layout.manage_info_item;
    public static int msgNotifySetExtra = R.layout.msg_notify_set_extra;
    public static int person_privacy_activity = R.layout.person_privacy_activity;
    public static int privacy_setting_item_view = R.layout.privacy_setting_item_view;
    public static int setGroupItem = R.layout.set_group_item;
    public static int setOptionItem = R.layout.set_option_item;
    public static int unbindAccount = R.layout.unbind_account;
    public static int unbindConfirmDialog = R.layout.unbind_confirm_dialog;
}
