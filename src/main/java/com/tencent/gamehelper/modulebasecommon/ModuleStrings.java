/*
 * Holds this module's string resource ids, each 0x7f110000 (2131820544) plus the entry in the
 * name's last four hex digits. An ascending run opens the class, a low run and a high run
 * alternate briefly in the middle, and the low run ends the class.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * String resource ids of this module.
 */
public abstract class ModuleStrings {
    /**
     * Entry 0x322 is 802, giving 2131821346, and this run climbs to 0x4a6 before the interleaving
     * begins.
     */
    public static int string_7f110322 = 2131821346;
    public static int string_7f11032d = 2131821357;
    public static int string_7f110344 = 2131821380;
    public static int string_7f110346 = 2131821382;
    /**
     * Entries 0x359 to 0x35d are five consecutive ids, on this line and the four below; 0x359 is
     * 857, giving 2131821401.
     */
    public static int string_7f110359 = 2131821401;
    public static int string_7f11035a = 2131821402;
    public static int string_7f11035b = 2131821403;
    public static int string_7f11035c = 2131821404;
    public static int string_7f11035d = 2131821405;
    public static int string_7f1103cd = 2131821517;
    public static int string_7f1103ce = 2131821518;
    public static int string_7f1103d0 = 2131821520;
    public static int string_7f1103d1 = 2131821521;
    public static int string_7f1103d2 = 2131821522;
    public static int string_7f1103d3 = 2131821523;
    public static int string_7f1103d4 = 2131821524;
    public static int string_7f1103d5 = 2131821525;
    public static int string_7f1103d6 = 2131821526;
    public static int string_7f1103e9 = 2131821545;
    public static int string_7f1103fb = 2131821563;
    public static int string_7f1103fc = 2131821564;
    public static int string_7f110401 = 2131821569;
    public static int string_7f11040b = 2131821579;
    public static int string_7f110421 = 2131821601;
    public static int string_7f110422 = 2131821602;
    public static int string_7f1104a6 = 2131821734;
    /**
     * Entry 0x03c is 60, giving 2131820604, and low and high entries alternate from here until the
     * high run ends at 0x4e9.
     */
    public static int string_7f11003c = 2131820604;
    public static int string_7f1104c8 = 2131821768;
    public static int string_7f110044 = 2131820612;
    public static int string_7f1104c9 = 2131821769;
    public static int string_7f110075 = 2131820661;
    public static int string_7f1104ca = 2131821770;
    public static int string_7f11008f = 2131820687;
    public static int string_7f1104d1 = 2131821777;
    public static int string_7f11009e = 2131820702;
    public static int string_7f1104e9 = 2131821801;
    public static int string_7f11009f = 2131820703;
    public static int string_7f1100b6 = 2131820726;
    public static int string_7f1100fe = 2131820798;
    public static int string_7f110112 = 2131820818;
    public static int string_7f11011d = 2131820829;
    public static int string_7f110133 = 2131820851;
    public static int string_7f11014b = 2131820875;
    public static int string_7f11014c = 2131820876;
    public static int string_7f110161 = 2131820897;
    public static int string_7f1101b6 = 2131820982;
    public static int string_7f110210 = 2131821072;
    public static int string_7f110211 = 2131821073;
    public static int string_7f110212 = 2131821074;
    public static int string_7f110213 = 2131821075;
    public static int string_7f110216 = 2131821078;
    public static int string_7f110240 = 2131821120;
    public static int string_7f11025b = 2131821147;
    public static int string_7f11031d = 2131821341;
    public static int string_7f11031e = 2131821342;
    public static int string_7f11031f = 2131821343;
    /**
     * Entry 0x320 is 800, giving 2131821344; the low run ends here, two below string_7f110322 at
     * the top of the class.
     */
    public static int string_7f110320 = 2131821344;
    public static int ACTION_ACCOUNT_CHANGED = R.string.action_account_changed;
    public static int apkDownloadedAction = R.string.apk_downloaded_action;
    public static int apkDownloadedText = R.string.apk_downloaded_text;
    public static int botReportPrefixId = R.string.bot_report_prefix_id;
    public static int cancel = R.string.cancel;
    public static int childPrivacy = R.string.child_privacy;
    public static int commentLimitTips = R.string.comment_limit_tips;
    public static int communityRule = R.string.community_rule;
    public static int communityRuleLink = R.string.community_rule_link;
    public static int communityRuleUrl = R.string.community_rule_url;
    public static int downloadCanceled = R.string.download_canceled;
    public static int downloadChooseMessage = R.string.download_choose_message;
    public static int downloadChooseTitle = R.string.download_choose_title;
    public static int downloadFailed = R.string.download_failed;
    public static int downloadFinishedPositive = R.string.download_finished_positive;
    public static int empty_tip = R.string.empty_tip;
    public static int errorGeneric = R.string.error_generic;
    public static int errorWithCode = R.string.error_with_code;
    public static int forceUpdateNegative = R.string.force_update_negative;
    public static int forceUpdateText = R.string.force_update_text;
    public static int installFailed = R.string.install_failed;
    public static int levelFormat = R.string.level_format;
    public static int loadingText = R.string.loading_text;
    public static int mainTopBarSkinAttr = R.string.main_top_bar_skin_attr;
    public static int mobileNetworkMessage = R.string.mobile_network_message;
    public static int mobileNetworkTitle = R.string.mobile_network_title;
    public static int networkUnavailable = R.string.network_unavailable;
    public static int newCommonRoleSwitchHost = R.string.new_common_role_switch_host;
    public static int noRoleTip = R.string.no_role_tip;
    public static int no_bind_role_tips = R.string.no_bind_role_tips;
    public static int normalUpdateNegative = R.string.normal_update_negative;
    public static int openBrowserFailed = R.string.open_browser_failed;
    public static int operation_success = R.string.operation_success;
    public static int patchUpdateText = R.string.patch_update_text;
    public static int permission_desc_calendar = R.string.permission_desc_calendar;
    public static int permission_desc_camera = R.string.permission_desc_camera;
    public static int permission_desc_location = R.string.permission_desc_location;
    public static int permission_desc_storage = R.string.permission_desc_storage;
    public static int privacyDialogTitle = R.string.privacy_dialog_title;
    public static int privacyPolicy = R.string.privacy_policy;
    public static int privacyPolicyLink = R.string.privacy_policy_link;
    public static int privacyProtectionGuide = R.string.privacy_protection_guide;
    public static int privacyStatement = R.string.privacy_statement;
    public static int roleSwitchHost = R.string.role_switch_host;
    public static int scheme = R.string.scheme;
    public static int startDownloadFailed = R.string.start_download_failed;
    public static int storageNotEnough = R.string.storage_not_enough;
    public static int storageUnavailable = R.string.storage_unavailable;
    public static int updateOptionalText = R.string.update_optional_text;
    public static int userAgreement = R.string.user_agreement;
    public static int userAgreementLink = R.string.user_agreement_link;
}
