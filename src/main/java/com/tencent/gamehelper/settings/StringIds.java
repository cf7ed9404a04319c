/*
 * Holds named int identifiers as non-final public static fields: a single-letter block A to Z,
 * then L-prefixed names that pair a bare field with a 0 field from LA to LV. Because the fields
 * are not final, reads happen at run time, an assignment changes every reader's view, and no field
 * can be a case label.
 */
package com.tencent.gamehelper.settings;

public abstract class StringIds {
    /**
     * stringA to stringD are consecutive (2131821153 to 2131821156), but stringE is 2131821158, so
     * stringA plus 4 is not stringE and offsets must not be used.
     */
    public static int stringA = 2131821153;
    public static int stringB = 2131821154;
    public static int stringC = 2131821155;
    public static int stringD = 2131821156;
    public static int stringE = 2131821158;
    public static int stringF = 2131821159;
    public static int stringG = 2131821160;
    public static int stringH = 2131821161;
    public static int stringI = 2131821162;
    public static int stringJ = 2131821163;
    public static int stringK = 2131821164;
    public static int stringL = 2131821165;
    /**
     * stringM jumps to 2131821345 after stringL at 2131821165, ending the near-consecutive run.
     */
    public static int stringM = 2131821345;
    public static int stringN = 2131821374;
    public static int stringO = 2131821411;
    public static int stringP = 2131821412;
    public static int stringQ = 2131821413;
    public static int stringR = 2131821521;
    public static int stringS = 2131821522;
    public static int stringT = 2131821523;
    public static int stringU = 2131821524;
    public static int stringV = 2131821525;
    public static int stringW = 2131821526;
    public static int stringX = 2131821559;
    public static int stringY = 2131821613;
    public static int stringZ = 2131821615;
    /**
     * By value, the bare L fields sit below the single-letter block (stringLZ 2131821066 is under
     * stringA 2131821153) and the 0 fields sit above it (stringLA0 2131821626 is over stringZ
     * 2131821615).
     */
    public static int stringLA = 2131820599;
    public static int stringLA0 = 2131821626;
    public static int stringLB = 2131820608;
    public static int stringLB0 = 2131821629;
    public static int stringLC = 2131820609;
    public static int stringLC0 = 2131821632;
    public static int stringLD = 2131820649;
    public static int stringLD0 = 2131821642;
    public static int stringLE = 2131820650;
    public static int stringLE0 = 2131821666;
    public static int stringLF = 2131820827;
    public static int stringLF0 = 2131821681;
    public static int stringLG = 2131820828;
    public static int stringLG0 = 2131821743;
    public static int stringLH = 2131820840;
    public static int stringLH0 = 2131821750;
    public static int stringLI = 2131820853;
    public static int stringLI0 = 2131821751;
    public static int stringLJ = 2131820854;
    public static int stringLJ0 = 2131821753;
    public static int stringLK = 2131820855;
    public static int stringLK0 = 2131821754;
    public static int stringLL = 2131820856;
    public static int stringLL0 = 2131821755;
    public static int stringLM = 2131820858;
    public static int stringLM0 = 2131821756;
    public static int stringLN = 2131820859;
    public static int stringLN0 = 2131821757;
    public static int stringLO = 2131820860;
    public static int stringLO0 = 2131821759;
    public static int stringLP = 2131820861;
    public static int stringLP0 = 2131821760;
    public static int stringLQ = 2131820862;
    public static int stringLQ0 = 2131821761;
    public static int stringLR = 2131820943;
    public static int stringLR0 = 2131821762;
    public static int stringLS = 2131820944;
    public static int stringLS0 = 2131821764;
    public static int stringLT = 2131820945;
    public static int stringLT0 = 2131821765;
    public static int stringLU = 2131820946;
    public static int stringLU0 = 2131821766;
    public static int stringLV = 2131820947;
    /**
     * stringLV0 is 2131821797, the largest value here and still well below Integer.MAX_VALUE.
     */
    public static int stringLV0 = 2131821797;
    /**
     * From LW through LZ only the bare field exists, with no 0 variant.
     */
    public static int stringLW = 2131820983;
    public static int stringLX = 2131820984;
    public static int stringLY = 2131820988;
    public static int stringLZ = 2131821066;
    public static int aboutTitle = R.string.about_title;
    public static int accountLabel = R.string.account_label;
    public static int appName = R.string.app_name;
    public static int app_name = R.string.app_name;
    public static int authGuideConfirm = R.string.auth_guide_confirm;
    public static int authGuideMessage = R.string.auth_guide_message;
    public static int beianInfo = R.string.beian_info;
    public static int childPrivacyLink = R.string.child_privacy_link;
    public static int communityAccount = R.string.community_account;
    public static int communityAccountTitle = R.string.community_account_title;
    public static int communityRuleLink = R.string.community_rule_link;
    public static int contentAndAction = R.string.content_and_action;
    public static int copiedTip = R.string.copied_tip;
    public static int copyAllButton = R.string.copy_all_button;
    public static int copyrightPrimary = R.string.copyright_primary;
    public static int copyrightSecondary = R.string.copyright_secondary;
    public static int currentDevice = R.string.current_device;
    public static int currentVersionFormat = R.string.current_version_format;
    public static int deactiveAgreementUrl = R.string.deactive_agreement_url;
    public static int deactiveIntroductionUrl = R.string.deactive_introduction_url;
    public static int deactiveSuccessDesc = R.string.deactive_success_desc;
    public static int deviceIdLabel = R.string.device_id_label;
    public static int deviceInfoTitle = R.string.device_info_title;
    public static int deviceModelLabel = R.string.device_model_label;
    public static int gameAccount = R.string.game_account;
    public static int game_auth_bottom_desc = R.string.game_auth_bottom_desc;
    public static int game_auth_top_desc = R.string.game_auth_top_desc;
    public static int game_name = R.string.game_name;
    public static int hostSwitchTitle = R.string.host_switch_title;
    public static int hostSwitchUnavailable = R.string.host_switch_unavailable;
    public static int imeiLabel = R.string.imei_label;
    public static int imsiLabel = R.string.imsi_label;
    public static int ipAddressLabel = R.string.ip_address_label;
    public static int loginAccountFormat = R.string.login_account_format;
    public static int logoutTip = R.string.logout_tip;
    public static int managePersonalInfoTitle = R.string.manage_personal_info_title;
    public static int mobileCompanyLabel = R.string.mobile_company_label;
    public static int morePersonalInfo = R.string.more_personal_info;
    public static int msgNotifySetTitle = R.string.msg_notify_set_title;
    public static int myPageManager = R.string.my_page_manager;
    public static int netTypeLabel = R.string.net_type_label;
    public static int osNameLabel = R.string.os_name_label;
    public static int osVersionLabel = R.string.os_version_label;
    public static int personalInfo = R.string.personal_info;
    public static int phoneNumberLabel = R.string.phone_number_label;
    public static int privacyPolicyLink = R.string.privacy_policy_link;
    public static int privacyProtectionGuide = R.string.privacy_protection_guide;
    public static int privacySettingButton = R.string.privacy_setting_button;
    public static int privacySettingTestUrl = R.string.privacy_setting_test_url;
    public static int privacySettingUrl = R.string.privacy_setting_url;
    public static int privatePermissionDescTitle = R.string.private_permission_desc_title;
    public static int relationShip = R.string.relation_ship;
    public static int share_content = R.string.share_content;
    public static int share_title = R.string.share_title;
    public static int share_url = R.string.share_url;
    public static int submitFailed = R.string.submit_failed;
    public static int submitSuccess = R.string.submit_success;
    public static int submitting = R.string.submitting;
    public static int teenModeAutoClosedTip = R.string.teen_mode_auto_closed_tip;
    public static int teenModeRestTip = R.string.teen_mode_rest_tip;
    public static int teenModeUsageLimitTip = R.string.teen_mode_usage_limit_tip;
    public static int teen_mode = R.string.teen_mode;
    public static int teen_mode_auto_enabled_tip = R.string.teen_mode_auto_enabled_tip;
    public static int teen_mode_close = R.string.teen_mode_close;
    public static int teen_mode_exit_fail = R.string.teen_mode_exit_fail;
    public static int teen_mode_exit_success = R.string.teen_mode_exit_success;
    public static int teen_mode_intro_confirm = R.string.teen_mode_intro_confirm;
    public static int teen_mode_intro_subtitle = R.string.teen_mode_intro_subtitle;
    public static int teen_mode_open = R.string.teen_mode_open;
    public static int teen_mode_open_fail = R.string.teen_mode_open_fail;
    public static int teen_mode_open_success = R.string.teen_mode_open_success;
    public static int teen_mode_set_password_desc = R.string.teen_mode_set_password_desc;
    public static int teen_mode_switch_game_tip = R.string.teen_mode_switch_game_tip;
    public static int teen_mode_title = R.string.teen_mode_title;
    public static int tips_format = R.string.tips_format;
    public static int unbindTip = R.string.unbind_tip;
    public static int userAgreementLink = R.string.user_agreement_link;
}
