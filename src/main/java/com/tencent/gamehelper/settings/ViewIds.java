/*
 * Holds a large flat table of named int identifiers as public static fields that other code reads
 * through the class name. The fields are not final, so they are not compile-time constants: they
 * cannot be switch case labels, each read fetches the current value at run time, and an assignment
 * anywhere changes the value for every reader. The class has no instance members, and being
 * abstract it cannot be created with new.
 */
package com.tencent.gamehelper.settings;

public abstract class ViewIds {
    /**
     * Names A through Z come in triples of bare, 0 and 1, and within each triple the values rise,
     * e.g. viewA 2131296780, viewA0 2131298790, viewA1 2131300304.
     */
    public static int viewA = 2131296780;
    public static int viewA0 = 2131298790;
    public static int viewA1 = 2131300304;
    public static int viewB = 2131296808;
    public static int viewB0 = 2131298791;
    public static int viewB1 = 2131300431;
    public static int viewC = 2131296822;
    public static int viewC0 = 2131298819;
    public static int viewC1 = 2131300432;
    public static int viewD = 2131296834;
    public static int viewD0 = 2131298843;
    public static int viewD1 = 2131300435;
    /**
     * viewD and viewE differ by one (2131296834, 2131296835), but viewE to viewF jumps by five, so
     * each identifier must be read from its own field, never derived from a neighbor.
     */
    public static int viewE = 2131296835;
    public static int viewE0 = 2131298844;
    public static int viewE1 = 2131300436;
    public static int viewF = 2131296840;
    public static int viewF0 = 2131298845;
    public static int viewF1 = 2131300438;
    public static int viewG = 2131296852;
    public static int viewG0 = 2131299146;
    public static int viewG1 = 2131300439;
    public static int viewH = 2131296921;
    public static int viewH0 = 2131299204;
    public static int viewH1 = 2131300458;
    public static int viewI = 2131297009;
    public static int viewI0 = 2131299262;
    public static int viewI1 = 2131300564;
    public static int viewJ = 2131297109;
    public static int viewJ0 = 2131299316;
    public static int viewJ1 = 2131300581;
    public static int viewK = 2131297249;
    public static int viewK0 = 2131299370;
    public static int viewK1 = 2131300613;
    public static int viewL = 2131297267;
    public static int viewL0 = 2131299396;
    public static int viewL1 = 2131300620;
    public static int viewM = 2131297272;
    public static int viewM0 = 2131299549;
    public static int viewM1 = 2131300635;
    /**
     * viewM, viewN and viewO form a consecutive run (2131297272 to 2131297274), while viewP is
     * 2131297301, another gap that rules out computing these values by offset.
     */
    public static int viewN = 2131297273;
    public static int viewN0 = 2131299551;
    public static int viewN1 = 2131300642;
    public static int viewO = 2131297274;
    public static int viewO0 = 2131299590;
    public static int viewO1 = 2131300643;
    public static int viewP = 2131297301;
    public static int viewP0 = 2131299598;
    public static int viewP1 = 2131300676;
    public static int viewQ = 2131297396;
    public static int viewQ0 = 2131299640;
    public static int viewQ1 = 2131300686;
    public static int viewR = 2131297398;
    public static int viewR0 = 2131299641;
    public static int viewR1 = 2131300691;
    public static int viewS = 2131297399;
    public static int viewS0 = 2131299643;
    public static int viewS1 = 2131300719;
    public static int viewT = 2131297400;
    public static int viewT0 = 2131299644;
    public static int viewT1 = 2131300724;
    public static int viewU = 2131297479;
    public static int viewU0 = 2131299849;
    public static int viewU1 = 2131300740;
    public static int viewV = 2131297480;
    public static int viewV0 = 2131299851;
    public static int viewV1 = 2131300756;
    public static int viewW = 2131297531;
    public static int viewW0 = 2131299876;
    public static int viewW1 = 2131300867;
    public static int viewX = 2131297613;
    public static int viewX0 = 2131299877;
    public static int viewX1 = 2131300891;
    public static int viewY = 2131297669;
    public static int viewY0 = 2131299880;
    public static int viewY1 = 2131300898;
    /**
     * viewZ is 2131297853 and viewLA0 is 2131297854, so the single-letter and L-prefixed series
     * interleave by value, and sorting the fields by value mixes the two blocks.
     */
    public static int viewZ = 2131297853;
    public static int viewZ0 = 2131299881;
    public static int viewZ1 = 2131300904;
    /**
     * The L-prefixed block comes after the single-letter block in declaration order but not in
     * value: viewLA is 2131296333, below viewA at 2131296780, and it is the smallest value in the
     * class.
     */
    public static int viewLA = 2131296333;
    public static int viewLA0 = 2131297854;
    public static int viewLA1 = 2131299896;
    /**
     * From LA through LM every name has four fields, bare, 0, 1 and 2; the 2 variant exists only
     * in that range.
     */
    public static int viewLA2 = 2131300918;
    public static int viewLB = 2131296335;
    public static int viewLB0 = 2131297916;
    public static int viewLB1 = 2131299905;
    public static int viewLB2 = 2131300919;
    public static int viewLC = 2131296347;
    public static int viewLC0 = 2131297918;
    public static int viewLC1 = 2131300041;
    public static int viewLC2 = 2131300942;
    public static int viewLD = 2131296477;
    public static int viewLD0 = 2131297920;
    public static int viewLD1 = 2131300204;
    public static int viewLD2 = 2131300943;
    public static int viewLE = 2131296585;
    public static int viewLE0 = 2131297939;
    public static int viewLE1 = 2131300205;
    public static int viewLE2 = 2131300945;
    public static int viewLF = 2131296600;
    public static int viewLF0 = 2131298085;
    public static int viewLF1 = 2131300206;
    public static int viewLF2 = 2131301003;
    public static int viewLG = 2131296642;
    public static int viewLG0 = 2131298333;
    public static int viewLG1 = 2131300208;
    public static int viewLG2 = 2131301009;
    public static int viewLH = 2131296647;
    public static int viewLH0 = 2131298362;
    public static int viewLH1 = 2131300215;
    public static int viewLH2 = 2131301020;
    public static int viewLI = 2131296703;
    public static int viewLI0 = 2131298396;
    public static int viewLI1 = 2131300258;
    public static int viewLI2 = 2131301023;
    public static int viewLJ = 2131296709;
    public static int viewLJ0 = 2131298400;
    public static int viewLJ1 = 2131300259;
    public static int viewLJ2 = 2131301025;
    public static int viewLK = 2131296710;
    public static int viewLK0 = 2131298487;
    public static int viewLK1 = 2131300260;
    public static int viewLK2 = 2131301026;
    public static int viewLL = 2131296722;
    public static int viewLL0 = 2131298615;
    public static int viewLL1 = 2131300261;
    public static int viewLL2 = 2131301030;
    public static int viewLM = 2131296723;
    public static int viewLM0 = 2131298619;
    public static int viewLM1 = 2131300262;
    /**
     * viewLM2 is 2131301122, the largest value here and still below Integer.MAX_VALUE at
     * 2147483647, so every identifier is a positive int; the full span from viewLA is 4789.
     */
    public static int viewLM2 = 2131301122;
    /**
     * From LN onward only the bare, 0 and 1 fields exist, so code that builds a name such as
     * viewLN2 finds no field.
     */
    public static int viewLN = 2131296725;
    public static int viewLN0 = 2131298666;
    public static int viewLN1 = 2131300263;
    public static int viewLO = 2131296727;
    public static int viewLO0 = 2131298671;
    public static int viewLO1 = 2131300265;
    public static int viewLP = 2131296731;
    public static int viewLP0 = 2131298672;
    public static int viewLP1 = 2131300266;
    public static int viewLQ = 2131296733;
    public static int viewLQ0 = 2131298680;
    public static int viewLQ1 = 2131300293;
    public static int viewLR = 2131296735;
    public static int viewLR0 = 2131298681;
    public static int viewLR1 = 2131300294;
    public static int viewLS = 2131296738;
    public static int viewLS0 = 2131298697;
    public static int viewLS1 = 2131300295;
    public static int viewLT = 2131296744;
    public static int viewLT0 = 2131298727;
    public static int viewLT1 = 2131300296;
    public static int viewLU = 2131296745;
    public static int viewLU0 = 2131298733;
    public static int viewLU1 = 2131300297;
    public static int viewLV = 2131296756;
    public static int viewLV0 = 2131298734;
    public static int viewLV1 = 2131300299;
    public static int viewLW = 2131296757;
    public static int viewLW0 = 2131298736;
    public static int viewLW1 = 2131300300;
    public static int viewLX = 2131296761;
    public static int viewLX0 = 2131298737;
    public static int viewLX1 = 2131300301;
    public static int viewLY = 2131296766;
    public static int viewLY0 = 2131298739;
    public static int viewLY1 = 2131300302;
    public static int viewLZ = 2131296768;
    public static int viewLZ0 = 2131298740;
    /**
     * viewLZ1 is 2131300303, one below viewA1 at 2131300304, another place where the 1-suffixed
     * fields of the two blocks meet by value.
     */
    public static int viewLZ1 = 2131300303;
    public static int aboutDot = R.id.about_dot;
    public static int aboutItem = R.id.about_item;
    public static int accountInfoItem = R.id.account_info_item;
    public static int accountLabel = R.id.account_label;
    public static int accountManagerItem = R.id.account_manager_item;
    public static int accountSwitchItem = R.id.account_switch_item;
    public static int accountTypeLabel = R.id.account_type_label;
    public static int accountTypeText = R.id.account_type_text;
    public static int accountValue = R.id.account_value;
    public static int agreementCheckBox = R.id.agreement_check_box;
    public static int agreementLink = R.id.agreement_link;
    public static int agreementLinkDot = R.id.agreement_link_dot;
    public static int agreementLinkItem = R.id.agreement_link_item;
    public static int arrow = R.id.arrow;
    public static int autoLoadImageCheckBox = R.id.auto_load_image_check_box;
    public static int avatar = R.id.avatar;
    public static int badge = R.id.badge;
    public static int beianText = R.id.beian_text;
    public static int btn_account_authorization = R.id.btn_account_authorization;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_close = R.id.btn_close;
    public static int btn_enable = R.id.btn_enable;
    public static int btn_friendship_authorization = R.id.btn_friendship_authorization;
    public static int btn_ok = R.id.btn_ok;
    public static int cacheSizeText = R.id.cache_size_text;
    public static int cancel = R.id.cancel;
    public static int cancel_button = R.id.cancel_button;
    public static int checkBox = R.id.check_box;
    public static int checkSubmitButton = R.id.check_submit_button;
    public static int checkUpdateItem = R.id.check_update_item;
    public static int clearCacheItem = R.id.clear_cache_item;
    public static int codeInput = R.id.code_input;
    public static int conditionName = R.id.condition_name;
    public static int conditionsCloseButton = R.id.conditions_close_button;
    public static int conditionsContainer = R.id.conditions_container;
    public static int confirm = R.id.confirm;
    public static int confirmButton = R.id.confirm_button;
    public static int confirm_button = R.id.confirm_button;
    public static int contentText = R.id.content_text;
    public static int copyrightText = R.id.copyright_text;
    public static int cur_device = R.id.cur_device;
    public static int currentVersionText = R.id.current_version_text;
    public static int deactivateItem = R.id.deactivate_item;
    public static int debugDivider = R.id.debug_divider;
    public static int debugInput = R.id.debug_input;
    public static int debugItem = R.id.debug_item;
    public static int debugTrigger = R.id.debug_trigger;
    public static int deviceInfoLabel = R.id.device_info_label;
    public static int deviceInfoList = R.id.device_info_list;
    public static int deviceInfoValue = R.id.device_info_value;
    public static int device_login_time = R.id.device_login_time;
    public static int device_name = R.id.device_name;
    public static int dialogClose = R.id.dialog_close;
    public static int dialogConfirm = R.id.dialog_confirm;
    public static int dialogCount = R.id.dialog_count;
    public static int divider = R.id.divider;
    public static int double_column_option = R.id.double_column_option;
    public static int edge = R.id.edge;
    public static int editButton = R.id.edit_button;
    public static int envDev = R.id.env_dev;
    public static int envPre = R.id.env_pre;
    public static int envRelease = R.id.env_release;
    public static int envTest = R.id.env_test;
    public static int extraButton = R.id.extra_button;
    public static int extraOptionsLayout = R.id.extra_options_layout;
    public static int feedbackEntry = R.id.feedback_entry;
    public static int fragmentContainer = R.id.fragment_container;
    public static int friendship_authorization_container = R.id.friendship_authorization_container;
    public static int friendship_authorization_des = R.id.friendship_authorization_des;
    public static int gatherGameManageItem = R.id.gather_game_manage_item;
    public static int groupTitle = R.id.group_title;
    public static int helpFeedbackItem = R.id.help_feedback_item;
    public static int hintText = R.id.hint_text;
    public static int icon = R.id.icon;
    public static int infoListView = R.id.info_list_view;
    public static int infoText = R.id.info_text;
    public static int itemIcon = R.id.item_icon;
    public static int itemTitle = R.id.item_title;
    public static int line = R.id.line;
    public static int loginAccount = R.id.login_account;
    public static int logoutItem = R.id.logout_item;
    public static int msgFolderSetItem = R.id.msg_folder_set_item;
    public static int msgNotifySetItem = R.id.msg_notify_set_item;
    public static int newVersionTip = R.id.new_version_tip;
    public static int nickNameText = R.id.nick_name_text;
    public static int notificationSettingItem = R.id.notification_setting_item;
    public static int notifySettingItem = R.id.notify_setting_item;
    public static int operationStatementEntry = R.id.operation_statement_entry;
    public static int option_icon = R.id.option_icon;
    public static int option_title = R.id.option_title;
    public static int permissionDescDot = R.id.permission_desc_dot;
    public static int permissionDescItem = R.id.permission_desc_item;
    public static int personalInfoItem = R.id.personal_info_item;
    public static int phoneContainer = R.id.phone_container;
    public static int phoneInput = R.id.phone_input;
    public static int phoneLabel = R.id.phone_label;
    public static int phoneMask = R.id.phone_mask;
    public static int phoneNumber = R.id.phone_number;
    public static int phoneText = R.id.phone_text;
    public static int privacyLink = R.id.privacy_link;
    public static int privacyPolicyDot = R.id.privacy_policy_dot;
    public static int privacyPolicyItem = R.id.privacy_policy_item;
    public static int privacyStatementDot = R.id.privacy_statement_dot;
    public static int privacyStatementItem = R.id.privacy_statement_item;
    public static int privateSettingDot = R.id.private_setting_dot;
    public static int privateSettingItem = R.id.private_setting_item;
    public static int qr_code_image = R.id.qr_code_image;
    public static int recordHistoryCheckBox = R.id.record_history_check_box;
    public static int recyclerView = R.id.recycler_view;
    public static int recyclerview = R.id.recyclerview;
    public static int registerText = R.id.register_text;
    public static int replyButton = R.id.reply_button;
    public static int sdkRulesItem = R.id.sdk_rules_item;
    public static int sendCodeButton = R.id.send_code_button;
    public static int setting_recyclerview = R.id.setting_recyclerview;
    public static int setting_title = R.id.setting_title;
    public static int share_button = R.id.share_button;
    public static int single_column_option = R.id.single_column_option;
    public static int storeHouseSettingItem = R.id.store_house_setting_item;
    public static int submitButton = R.id.submit_button;
    public static int subtitle = R.id.subtitle;
    public static int tipText = R.id.tip_text;
    public static int tips_text = R.id.tips_text;
    public static int title = R.id.title;
    public static int titleRightButton = R.id.title_right_button;
    public static int tv_account_desc = R.id.tv_account_desc;
    public static int tv_buttom_desc = R.id.tv_buttom_desc;
    public static int tv_content = R.id.tv_content;
    public static int tv_subtitle = R.id.tv_subtitle;
    public static int tv_top_hint = R.id.tv_top_hint;
    public static int twoDimensionCodeDivider = R.id.two_dimension_code_divider;
    public static int twoDimensionCodeItem = R.id.two_dimension_code_item;
    public static int unbindButton = R.id.unbind_button;
    public static int unbindTip = R.id.unbind_tip;
    public static int userAgreementEntry = R.id.user_agreement_entry;
    public static int userId = R.id.user_id;
    public static int userIdText = R.id.user_id_text;
    public static int user_login_devices_title = R.id.user_login_devices_title;
    public static int verifyErrorText = R.id.verify_error_text;
    public static int verifyStatusIcon = R.id.verify_status_icon;
    public static int versionText = R.id.version_text;
    public static int webView = R.id.web_view;
}
