/*
 * Holds 123 int values under letter names. They rise strictly in the order lowercase a to z,
 * uppercase A to Z, then both again with suffix 0, then lowercase suffix 1, so no two share a
 * value. Every value is larger than every value in ResourceIdsH. The fields are static but not
 * final, so readers see any reassignment rather than an inlined copy.
 */
package com.tencent.gamehelper;

public abstract class ResourceIdsI {
    /**
     * Plain uppercase names run from 2131820922 here to 2131821096 at resourceIdZ, directly after
     * resourceIdLowerZ at 2131820921.
     */
    public static int resourceIdA = 2131820922;
    /**
     * Uppercase suffix 0 values span 2131821569 to 2131821675. The step up from resourceIdLowerZ0
     * (2131821532) is 37, the widest seam between runs; the other seams are 1.
     */
    public static int resourceIdA0 = 2131821569;
    public static int resourceIdB = 2131820923;
    public static int resourceIdB0 = 2131821570;
    public static int resourceIdC = 2131820924;
    public static int resourceIdC0 = 2131821571;
    public static int resourceIdD = 2131820925;
    public static int resourceIdD0 = 2131821572;
    public static int resourceIdE = 2131820926;
    public static int resourceIdE0 = 2131821579;
    public static int resourceIdF = 2131820937;
    public static int resourceIdF0 = 2131821582;
    public static int resourceIdG = 2131820944;
    public static int resourceIdG0 = 2131821649;
    public static int resourceIdH = 2131820946;
    public static int resourceIdH0 = 2131821651;
    public static int resourceIdI = 2131820952;
    public static int resourceIdI0 = 2131821652;
    public static int resourceIdJ = 2131820961;
    public static int resourceIdJ0 = 2131821653;
    public static int resourceIdK = 2131820982;
    public static int resourceIdK0 = 2131821654;
    public static int resourceIdL = 2131820989;
    public static int resourceIdL0 = 2131821655;
    public static int resourceIdM = 2131820990;
    public static int resourceIdM0 = 2131821657;
    public static int resourceIdN = 2131820991;
    public static int resourceIdN0 = 2131821659;
    public static int resourceIdO = 2131820992;
    public static int resourceIdO0 = 2131821660;
    public static int resourceIdP = 2131820993;
    public static int resourceIdP0 = 2131821661;
    public static int resourceIdQ = 2131820994;
    public static int resourceIdQ0 = 2131821662;
    public static int resourceIdR = 2131821015;
    public static int resourceIdR0 = 2131821663;
    public static int resourceIdS = 2131821019;
    public static int resourceIdS0 = 2131821664;
    public static int resourceIdT = 2131821020;
    public static int resourceIdT0 = 2131821666;
    public static int resourceIdU = 2131821021;
    public static int resourceIdU0 = 2131821667;
    public static int resourceIdV = 2131821022;
    public static int resourceIdV0 = 2131821668;
    public static int resourceIdW = 2131821061;
    public static int resourceIdW0 = 2131821669;
    public static int resourceIdX = 2131821063;
    public static int resourceIdX0 = 2131821671;
    public static int resourceIdY = 2131821078;
    public static int resourceIdY0 = 2131821672;
    public static int resourceIdZ = 2131821096;
    public static int resourceIdZ0 = 2131821675;
    /**
     * resourceIdLowerA, at 2131820629, is the smallest value here. Plain lowercase names reach
     * only 2131820921, with gaps such as the 21 up to resourceIdLowerB.
     */
    public static int resourceIdLowerA = 2131820629;
    /**
     * Lowercase suffix 0 values run from 2131821097 to 2131821532, starting one above resourceIdZ.
     */
    public static int resourceIdLowerA0 = 2131821097;
    /**
     * Suffix 1 exists only for lowercase a to s and covers 2131821676 to 2131821796, the top of
     * the class, starting one above resourceIdZ0.
     */
    public static int resourceIdLowerA1 = 2131821676;
    public static int resourceIdLowerB = 2131820650;
    public static int resourceIdLowerB0 = 2131821120;
    public static int resourceIdLowerB1 = 2131821677;
    public static int resourceIdLowerC = 2131820660;
    public static int resourceIdLowerC0 = 2131821121;
    public static int resourceIdLowerC1 = 2131821679;
    public static int resourceIdLowerD = 2131820687;
    public static int resourceIdLowerD0 = 2131821123;
    public static int resourceIdLowerD1 = 2131821680;
    public static int resourceIdLowerE = 2131820690;
    public static int resourceIdLowerE0 = 2131821124;
    public static int resourceIdLowerE1 = 2131821681;
    public static int resourceIdLowerF = 2131820697;
    public static int resourceIdLowerF0 = 2131821125;
    public static int resourceIdLowerF1 = 2131821682;
    public static int resourceIdLowerG = 2131820702;
    public static int resourceIdLowerG0 = 2131821128;
    public static int resourceIdLowerG1 = 2131821683;
    public static int resourceIdLowerH = 2131820726;
    public static int resourceIdLowerH0 = 2131821129;
    public static int resourceIdLowerH1 = 2131821684;
    public static int resourceIdLowerI = 2131820727;
    public static int resourceIdLowerI0 = 2131821136;
    public static int resourceIdLowerI1 = 2131821687;
    public static int resourceIdLowerJ = 2131820749;
    public static int resourceIdLowerJ0 = 2131821152;
    public static int resourceIdLowerJ1 = 2131821688;
    public static int resourceIdLowerK = 2131820759;
    public static int resourceIdLowerK0 = 2131821167;
    public static int resourceIdLowerK1 = 2131821689;
    public static int resourceIdLowerL = 2131820772;
    public static int resourceIdLowerL0 = 2131821245;
    public static int resourceIdLowerL1 = 2131821690;
    public static int resourceIdLowerM = 2131820774;
    public static int resourceIdLowerM0 = 2131821283;
    public static int resourceIdLowerM1 = 2131821696;
    public static int resourceIdLowerN = 2131820778;
    public static int resourceIdLowerN0 = 2131821334;
    public static int resourceIdLowerN1 = 2131821697;
    public static int resourceIdLowerO = 2131820793;
    public static int resourceIdLowerO0 = 2131821345;
    public static int resourceIdLowerO1 = 2131821698;
    public static int resourceIdLowerP = 2131820819;
    public static int resourceIdLowerP0 = 2131821361;
    public static int resourceIdLowerP1 = 2131821699;
    public static int resourceIdLowerQ = 2131820825;
    public static int resourceIdLowerQ0 = 2131821362;
    public static int resourceIdLowerQ1 = 2131821740;
    public static int resourceIdLowerR = 2131820829;
    public static int resourceIdLowerR0 = 2131821363;
    public static int resourceIdLowerR1 = 2131821777;
    public static int resourceIdLowerS = 2131820832;
    public static int resourceIdLowerS0 = 2131821372;
    /**
     * resourceIdLowerS1, at 2131821796, is the largest value in the class.
     */
    public static int resourceIdLowerS1 = 2131821796;
    /**
     * From t on, lowercase letters stop at suffix 0 and carry two fields each.
     */
    public static int resourceIdLowerT = 2131820884;
    public static int resourceIdLowerT0 = 2131821373;
    public static int resourceIdLowerU = 2131820894;
    public static int resourceIdLowerU0 = 2131821374;
    public static int resourceIdLowerV = 2131820895;
    public static int resourceIdLowerV0 = 2131821377;
    public static int resourceIdLowerW = 2131820917;
    public static int resourceIdLowerW0 = 2131821529;
    public static int resourceIdLowerX = 2131820918;
    public static int resourceIdLowerX0 = 2131821530;
    public static int resourceIdLowerY = 2131820920;
    public static int resourceIdLowerY0 = 2131821531;
    public static int resourceIdLowerZ = 2131820921;
    public static int resourceIdLowerZ0 = 2131821532;
    public static int app_scheme = R.string.app_scheme;
    public static int calendarAccountPrefix = R.string.calendar_account_prefix;
    public static int calendarAccountSuffix = R.string.calendar_account_suffix;
    public static int commentNotAllowed = R.string.comment_not_allowed;
    public static int defaultPackageName = R.string.default_package_name;
    public static int iui_edit_nickname = R.string.iui_edit_nickname;
    public static int iui_edit_sex = R.string.iui_edit_sex;
    public static int iui_edit_signature = R.string.iui_edit_signature;
    public static int iui_sex_female = R.string.iui_sex_female;
    public static int iui_sex_male = R.string.iui_sex_male;
    public static int iui_sex_unknown = R.string.iui_sex_unknown;
    public static int iui_userid_copy_success = R.string.iui_userid_copy_success;
    public static int loadingMessage = R.string.loading_message;
    public static int main_menu_guide_content = R.string.main_menu_guide_content;
    public static int main_menu_guide_submit_text = R.string.main_menu_guide_submit_text;
    public static int main_menu_guide_title = R.string.main_menu_guide_title;
    public static int menu_guide_content = R.string.menu_guide_content;
    public static int noRoleTip = R.string.no_role_tip;
    public static int permission_tips_content = R.string.permission_tips_content;
    public static int permission_tips_title = R.string.permission_tips_title;
    public static int position = R.string.position;
    public static int primaryText = R.string.primary_text;
    public static int scale_image_title = R.string.scale_image_title;
    public static int search_no_history = R.string.search_no_history;
    public static int search_no_result = R.string.search_no_result;
    public static int secondaryText = R.string.secondary_text;
    public static int share_load_failed = R.string.share_load_failed;
    public static int share_type_unsupported = R.string.share_type_unsupported;
    public static int unsupportedJumpTip = R.string.unsupported_jump_tip;
    public static int wechatAuthCancelled = R.string.wechat_auth_cancelled;
    public static int wechatAuthCodeMissing = R.string.wechat_auth_code_missing;
    public static int wechatAuthDenied = R.string.wechat_auth_denied;
    public static int wechatAuthFailed = R.string.wechat_auth_failed;
    public static int wechatAuthorizing = R.string.wechat_authorizing;
    public static int wechatNotInstalled = R.string.wechat_not_installed;
    public static int wx_auth_denied = R.string.wx_auth_denied;
    public static int wx_launch_mini_program_failed = R.string.wx_launch_mini_program_failed;
    public static int wx_message_ext = R.string.wx_message_ext;
    public static int wx_share_cancel = R.string.wx_share_cancel;
    public static int wx_share_failed = R.string.wx_share_failed;
    public static int wx_share_sent_failed = R.string.wx_share_sent_failed;
    public static int wx_share_success = R.string.wx_share_success;
    public static int wx_share_unsupported = R.string.wx_share_unsupported;
}
