/*
 * Holds this module's view id resources, each 0x7f090000 (2131296256) plus the entry in the name's
 * last four hex digits. The fields form several ascending runs read across rows of four or five
 * fields, so neighbouring lines are far apart in value and the next larger id is usually four or
 * five lines down. Every initializer is a literal and no field refers to another, so nothing in
 * the class depends on where a field sits.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * View id resources of this module.
 */
public abstract class ViewIds {
    /**
     * Entry 0x28e is 654, so this holds 2131296256 + 654 = 2131296910. This row pairs it with
     * entries 0x669, 0xb33 and 0x10e4, each starting its own run, and the next larger id, 0x28f,
     * is four lines below.
     */
    public static int id_7f09028e = 2131296910;
    /**
     * Entry 0x669 is 1641, giving 2131297897, and this run climbs through 0x673 and 0x676 on the
     * following rows.
     */
    public static int id_7f090669 = 2131297897;
    /**
     * Entry 0xb33 is 2867, giving 2131299123, and it follows in value the 0xb10 on the last line
     * of the class.
     */
    public static int id_7f090b33 = 2131299123;
    /**
     * Entry 0x10e4 is 4324, giving 2131300580, the largest value in the first row, and its run
     * goes on to 0x10ea four lines down and up to 0x119a.
     */
    public static int id_7f0910e4 = 2131300580;
    public static int id_7f09028f = 2131296911;
    public static int id_7f090673 = 2131297907;
    public static int id_7f090b47 = 2131299143;
    public static int id_7f0910ea = 2131300586;
    public static int id_7f0902fb = 2131297019;
    public static int id_7f090676 = 2131297910;
    public static int id_7f090b51 = 2131299153;
    public static int id_7f0910eb = 2131300587;
    public static int id_7f090367 = 2131297127;
    public static int id_7f090677 = 2131297911;
    public static int id_7f090b52 = 2131299154;
    public static int id_7f0910fc = 2131300604;
    public static int id_7f090369 = 2131297129;
    public static int id_7f09067a = 2131297914;
    public static int id_7f090b85 = 2131299205;
    public static int id_7f091109 = 2131300617;
    public static int id_7f090392 = 2131297170;
    public static int id_7f090680 = 2131297920;
    public static int id_7f090b93 = 2131299219;
    public static int id_7f091114 = 2131300628;
    public static int id_7f0903e3 = 2131297251;
    public static int id_7f090688 = 2131297928;
    public static int id_7f090b95 = 2131299221;
    public static int id_7f091118 = 2131300632;
    /**
     * Entry 0x3e4 is 996, giving 2131297252, and it is the successor of 0x3e3 four lines up, a
     * pair of adjacent ids split across rows.
     */
    public static int id_7f0903e4 = 2131297252;
    public static int id_7f09068c = 2131297932;
    public static int id_7f090b97 = 2131299223;
    public static int id_7f09111b = 2131300635;
    public static int id_7f0903e9 = 2131297257;
    public static int id_7f090695 = 2131297941;
    public static int id_7f090bc3 = 2131299267;
    public static int id_7f091122 = 2131300642;
    public static int id_7f0903eb = 2131297259;
    public static int id_7f0906de = 2131298014;
    public static int id_7f090c35 = 2131299381;
    public static int id_7f091125 = 2131300645;
    public static int id_7f0903ef = 2131297263;
    public static int id_7f0906e1 = 2131298017;
    public static int id_7f090c38 = 2131299384;
    public static int id_7f091129 = 2131300649;
    public static int id_7f0903fb = 2131297275;
    public static int id_7f090753 = 2131298131;
    public static int id_7f090c61 = 2131299425;
    public static int id_7f09112f = 2131300655;
    public static int id_7f0903fe = 2131297278;
    public static int id_7f090767 = 2131298151;
    public static int id_7f090c71 = 2131299441;
    public static int id_7f09113c = 2131300668;
    public static int id_7f090418 = 2131297304;
    public static int id_7f0907f2 = 2131298290;
    /**
     * The third run holds six consecutive entries, 0xca5 through 0xcaa, one per row from here down
     * to id_7f090caa; 0xca5 is 3237, giving 2131299493.
     */
    public static int id_7f090ca5 = 2131299493;
    public static int id_7f09114d = 2131300685;
    public static int id_7f090421 = 2131297313;
    public static int id_7f09080a = 2131298314;
    public static int id_7f090ca6 = 2131299494;
    public static int id_7f091170 = 2131300720;
    public static int id_7f090425 = 2131297317;
    public static int id_7f09080f = 2131298319;
    public static int id_7f090ca7 = 2131299495;
    public static int id_7f091171 = 2131300721;
    public static int id_7f090429 = 2131297321;
    public static int id_7f09081f = 2131298335;
    public static int id_7f090ca8 = 2131299496;
    public static int id_7f091174 = 2131300724;
    public static int id_7f09048c = 2131297420;
    public static int id_7f090820 = 2131298336;
    public static int id_7f090ca9 = 2131299497;
    public static int id_7f091177 = 2131300727;
    public static int id_7f0904c9 = 2131297481;
    public static int id_7f090838 = 2131298360;
    public static int id_7f090caa = 2131299498;
    public static int id_7f09117b = 2131300731;
    public static int id_7f0904ca = 2131297482;
    public static int id_7f09083f = 2131298367;
    public static int id_7f090d13 = 2131299603;
    public static int id_7f091184 = 2131300740;
    public static int id_7f0904cc = 2131297484;
    public static int id_7f09084f = 2131298383;
    public static int id_7f090d41 = 2131299649;
    public static int id_7f091188 = 2131300744;
    public static int id_7f0904ce = 2131297486;
    public static int id_7f090852 = 2131298386;
    public static int id_7f090d4c = 2131299660;
    public static int id_7f09118e = 2131300750;
    public static int id_7f0904d0 = 2131297488;
    public static int id_7f090853 = 2131298387;
    public static int id_7f090d5c = 2131299676;
    public static int id_7f09118f = 2131300751;
    public static int id_7f0904d3 = 2131297491;
    public static int id_7f090854 = 2131298388;
    public static int id_7f090d5e = 2131299678;
    public static int id_7f091193 = 2131300755;
    public static int id_7f0904eb = 2131297515;
    public static int id_7f090855 = 2131298389;
    public static int id_7f090d7e = 2131299710;
    public static int id_7f091197 = 2131300759;
    /**
     * In this last row of four, entry 0x4ec (1260, value 2131297516) ends its run. Its successor,
     * 0x4ed, is the second field of the next row, because a fifth run starting at 0x018 shifts
     * every run one place to the right.
     */
    public static int id_7f0904ec = 2131297516;
    public static int id_7f090857 = 2131298391;
    public static int id_7f090d86 = 2131299718;
    public static int id_7f09119a = 2131300762;
    /**
     * Entry 0x018 is 24, giving 2131296280, the lowest entry in the class. From this row each row
     * holds five fields, and this leftmost run climbs through 0x080 to 0x083 on the next four
     * rows.
     */
    public static int id_7f090018 = 2131296280;
    public static int id_7f0904ed = 2131297517;
    public static int id_7f09085a = 2131298394;
    public static int id_7f090dd5 = 2131299797;
    /**
     * Entry 0x11d2 is 4562, giving 2131300818. It comes next in value after the 0x119a four lines
     * up, and this rightmost run climbs to 0x12dd.
     */
    public static int id_7f0911d2 = 2131300818;
    public static int id_7f090080 = 2131296384;
    public static int id_7f0904ee = 2131297518;
    public static int id_7f090863 = 2131298403;
    public static int id_7f090e33 = 2131299891;
    public static int id_7f0911d3 = 2131300819;
    public static int id_7f090081 = 2131296385;
    public static int id_7f0904ef = 2131297519;
    public static int id_7f090881 = 2131298433;
    public static int id_7f090e61 = 2131299937;
    public static int id_7f0911d4 = 2131300820;
    public static int id_7f090082 = 2131296386;
    public static int id_7f0904f4 = 2131297524;
    public static int id_7f090882 = 2131298434;
    public static int id_7f090ec3 = 2131300035;
    public static int id_7f0911dc = 2131300828;
    public static int id_7f090083 = 2131296387;
    public static int id_7f0904fd = 2131297533;
    public static int id_7f090883 = 2131298435;
    public static int id_7f090f02 = 2131300098;
    public static int id_7f0911f4 = 2131300852;
    /**
     * Entry 0x138 is 312, giving 2131296568, and the leftmost run jumps here from 0x083, so 0x084
     * through 0x137 have no field.
     */
    public static int id_7f090138 = 2131296568;
    public static int id_7f0904fe = 2131297534;
    public static int id_7f090884 = 2131298436;
    public static int id_7f090f15 = 2131300117;
    public static int id_7f0911f6 = 2131300854;
    public static int id_7f09013c = 2131296572;
    public static int id_7f0904ff = 2131297535;
    public static int id_7f090885 = 2131298437;
    public static int id_7f090f16 = 2131300118;
    public static int id_7f091209 = 2131300873;
    public static int id_7f090148 = 2131296584;
    public static int id_7f09052c = 2131297580;
    public static int id_7f090886 = 2131298438;
    public static int id_7f090f1a = 2131300122;
    public static int id_7f09120b = 2131300875;
    public static int id_7f09014a = 2131296586;
    public static int id_7f090534 = 2131297588;
    public static int id_7f09089a = 2131298458;
    public static int id_7f090f1b = 2131300123;
    public static int id_7f09120c = 2131300876;
    public static int id_7f090151 = 2131296593;
    public static int id_7f09055f = 2131297631;
    public static int id_7f0908fb = 2131298555;
    public static int id_7f090f1f = 2131300127;
    public static int id_7f091215 = 2131300885;
    public static int id_7f090155 = 2131296597;
    public static int id_7f0905e5 = 2131297765;
    public static int id_7f090931 = 2131298609;
    public static int id_7f090fc4 = 2131300292;
    public static int id_7f091216 = 2131300886;
    public static int id_7f090158 = 2131296600;
    public static int id_7f0905e9 = 2131297769;
    public static int id_7f09093a = 2131298618;
    public static int id_7f090fe5 = 2131300325;
    public static int id_7f09121b = 2131300891;
    public static int id_7f09015a = 2131296602;
    public static int id_7f0905ed = 2131297773;
    public static int id_7f09099c = 2131298716;
    public static int id_7f090fea = 2131300330;
    public static int id_7f091229 = 2131300905;
    public static int id_7f090199 = 2131296665;
    public static int id_7f0905f8 = 2131297784;
    public static int id_7f09099d = 2131298717;
    public static int id_7f09107a = 2131300474;
    public static int id_7f09122b = 2131300907;
    public static int id_7f0901b8 = 2131296696;
    public static int id_7f090609 = 2131297801;
    public static int id_7f0909a3 = 2131298723;
    public static int id_7f091083 = 2131300483;
    public static int id_7f09122d = 2131300909;
    /**
     * Entries 0x1c0 to 0x1c3 are consecutive and sit five lines apart, on this row and the three
     * below; 0x1c0 is 448, giving 2131296704.
     */
    public static int id_7f0901c0 = 2131296704;
    public static int id_7f090618 = 2131297816;
    public static int id_7f0909ac = 2131298732;
    public static int id_7f091084 = 2131300484;
    public static int id_7f091278 = 2131300984;
    public static int id_7f0901c1 = 2131296705;
    public static int id_7f090619 = 2131297817;
    public static int id_7f0909c5 = 2131298757;
    public static int id_7f091085 = 2131300485;
    public static int id_7f091279 = 2131300985;
    public static int id_7f0901c2 = 2131296706;
    public static int id_7f09061c = 2131297820;
    public static int id_7f0909c6 = 2131298758;
    public static int id_7f09108a = 2131300490;
    public static int id_7f091288 = 2131301000;
    public static int id_7f0901c3 = 2131296707;
    public static int id_7f09061d = 2131297821;
    public static int id_7f0909d7 = 2131298775;
    public static int id_7f091093 = 2131300499;
    public static int id_7f091294 = 2131301012;
    public static int id_7f0901c7 = 2131296711;
    public static int id_7f090642 = 2131297858;
    public static int id_7f0909d9 = 2131298777;
    public static int id_7f091094 = 2131300500;
    public static int id_7f0912c9 = 2131301065;
    public static int id_7f0901dc = 2131296732;
    public static int id_7f090657 = 2131297879;
    public static int id_7f090a4b = 2131298891;
    public static int id_7f091095 = 2131300501;
    public static int id_7f0912cf = 2131301071;
    public static int id_7f09020f = 2131296783;
    public static int id_7f090663 = 2131297891;
    public static int id_7f090a5d = 2131298909;
    public static int id_7f0910a2 = 2131300514;
    public static int id_7f0912db = 2131301083;
    public static int id_7f090210 = 2131296784;
    public static int id_7f090665 = 2131297893;
    public static int id_7f090a5e = 2131298910;
    public static int id_7f0910de = 2131300574;
    /**
     * Entry 0x12dd is 4829, giving 2131301085, the highest entry in the class. The five-field run
     * ends here, so the rows below hold four fields again.
     */
    public static int id_7f0912dd = 2131301085;
    /**
     * Rows go back to four fields, and 0x234, 0x666, 0xa9e and 0x10e1 continue the first four
     * runs, which each end on the last row.
     */
    public static int id_7f090234 = 2131296820;
    public static int id_7f090666 = 2131297894;
    public static int id_7f090a9e = 2131298974;
    public static int id_7f0910e1 = 2131300577;
    public static int id_7f09025a = 2131296858;
    public static int id_7f090667 = 2131297895;
    public static int id_7f090aba = 2131299002;
    public static int id_7f0910e2 = 2131300578;
    public static int id_7f090262 = 2131296866;
    public static int id_7f090668 = 2131297896;
    public static int id_7f090b10 = 2131299088;
    /**
     * Entry 0x10e3 is 4323, giving 2131300579. The next larger id, 0x10e4, is in the first row of
     * the class, so every run wraps from the last row to the top.
     */
    public static int id_7f0910e3 = 2131300579;
    public static int AVATAR = R.id.avatar;
    public static int B0 = R.id.b0;
    public static int C0 = R.id.c0;
    public static int D0 = R.id.d0;
    public static int E = R.id.e;
    public static int E0 = R.id.e0;
    public static int EMPTY_TEXT = R.id.empty_text;
    public static int EMPTY_VIEW = R.id.empty_view;
    public static int F0 = R.id.f0;
    public static int FIXED_ROLE = R.id.fixed_role;
    public static int G0 = R.id.g0;
    public static int I0 = R.id.i0;
    public static int ITEM_POSITION_TAG = R.id.item_position_tag;
    public static int LOGIN_ACCOUNT = R.id.login_account;
    public static int MAIN_CONTENT = R.id.main_content;
    public static int MANAGE_ROLES = R.id.manage_roles;
    public static int RED_POINT = R.id.red_point;
    public static int ROLE_CHECK = R.id.role_check;
    public static int ROLE_DESC = R.id.role_desc;
    public static int ROLE_DIVIDER = R.id.role_divider;
    public static int ROLE_LIST = R.id.role_list;
    public static int ROLE_NAME = R.id.role_name;
    public static int SUB_GAME_NAME = R.id.sub_game_name;
    public static int SWITCH_ACCOUNT = R.id.switch_account;
    public static int SWITCH_ACCOUNT_TEXT = R.id.switch_account_text;
    public static int TIP = R.id.tip;
    public static int TITLE = R.id.title;
    public static int TITLE_LAYOUT = R.id.title_layout;
    public static int TOAST_SUBTITLE = R.id.toast_subtitle;
    public static int TOAST_TEXT = R.id.toast_text;
    public static int TOAST_TITLE = R.id.toast_title;
    public static int actionButton = R.id.action_button;
    public static int actionContainer = R.id.action_container;
    public static int actionIcon = R.id.action_icon;
    public static int authContainer = R.id.auth_container;
    public static int authUserView = R.id.auth_user_view;
    public static int avatar = R.id.avatar;
    public static int avatarGroup = R.id.avatar_group;
    public static int avatarImage = R.id.avatar_image;
    public static int back = R.id.back;
    public static int badge = R.id.badge;
    public static int badgeImage = R.id.badge_image;
    public static int bannerImage = R.id.banner_image;
    public static int banner_view_pager = R.id.banner_view_pager;
    public static int btDownload = R.id.bt_download;
    public static int btnNegative = R.id.btn_negative;
    public static int btnPositive = R.id.btn_positive;
    public static int btnRetryCancel = R.id.btn_retry_cancel;
    public static int btnRetryOk = R.id.btn_retry_ok;
    public static int button = R.id.button;
    public static int buttonBar = R.id.button_bar;
    public static int buttonDivider = R.id.button_divider;
    public static int buttonLayout = R.id.button_layout;
    public static int buttonSeparator = R.id.button_separator;
    public static int cancel = R.id.cancel;
    public static int cancelButton = R.id.cancel_button;
    public static int cancelText = R.id.cancel_text;
    public static int cardImage = R.id.card_image;
    public static int cb_selected = R.id.cb_selected;
    public static int closeButton = R.id.close_button;
    public static int confirmButton = R.id.confirm_button;
    public static int confirmText = R.id.confirm_text;
    public static int container = R.id.container;
    public static int content = R.id.content;
    public static int contentDivider = R.id.content_divider;
    public static int customContainer = R.id.custom_container;
    public static int descId = R.id.desc_id;
    public static int dialogMessageView = R.id.dialog_message_view;
    public static int dialogRoot = R.id.dialog_root;
    public static int dialogTitleView = R.id.dialog_title_view;
    public static int divider = R.id.divider;
    public static int downloadView = R.id.download_view;
    public static int e2 = R.id.e2;
    public static int emptyTip = R.id.empty_tip;
    public static int empty_button = R.id.empty_button;
    public static int empty_container = R.id.empty_container;
    public static int empty_image = R.id.empty_image;
    public static int empty_message = R.id.empty_message;
    public static int extraDescGroup = R.id.extra_desc_group;
    public static int extraDescText = R.id.extra_desc_text;
    public static int extraIconId = R.id.extra_icon_id;
    public static int extraViewContainer = R.id.extra_view_container;
    public static int fifthItem = R.id.fifth_item;
    public static int firstDivider = R.id.first_divider;
    public static int firstItem = R.id.first_item;
    public static int fl_container = R.id.fl_container;
    public static int flutterContainer = R.id.flutter_container;
    public static int fourthDivider = R.id.fourth_divider;
    public static int fourthItem = R.id.fourth_item;
    public static int fragmentContainer = R.id.fragment_container;
    public static int fragment_container = R.id.fragment_container;
    public static int functionLeftView = R.id.function_left_view;
    public static int functionView = R.id.function_view;
    public static int gameSwitchView = R.id.game_switch_view;
    public static int header = R.id.header;
    public static int identityId = R.id.identity_id;
    public static int image = R.id.image;
    public static int image_view = R.id.image_view;
    public static int indicator_view = R.id.indicator_view;
    public static int infoLayout = R.id.info_layout;
    public static int itemHolderTag = R.id.item_holder_tag;
    public static int itemIcon = R.id.item_icon;
    public static int itemSelected = R.id.item_selected;
    public static int ivGameIcon = R.id.iv_game_icon;
    public static int ivLayoutBg = R.id.iv_layout_bg;
    public static int iv_avatar1 = R.id.iv_avatar1;
    public static int iv_avatar2 = R.id.iv_avatar2;
    public static int iv_avatar3 = R.id.iv_avatar3;
    public static int iv_avatar4 = R.id.iv_avatar4;
    public static int iv_avatar5 = R.id.iv_avatar5;
    public static int iv_bg = R.id.iv_bg;
    public static int iv_cover = R.id.iv_cover;
    public static int iv_main = R.id.iv_main;
    public static int iv_notice_icon = R.id.iv_notice_icon;
    public static int iv_user_icon = R.id.iv_user_icon;
    public static int jumpToWebDownload = R.id.jump_to_web_download;
    public static int levelIcon = R.id.level_icon;
    public static int levelIconId = R.id.level_icon_id;
    public static int list = R.id.list;
    public static int listItemText = R.id.list_item_text;
    public static int listMessageText = R.id.list_message_text;
    public static int listTitleText = R.id.list_title_text;
    public static int llMenusContainer = R.id.ll_menus_container;
    public static int llMenusContainerScroll = R.id.ll_menus_container_scroll;
    public static int loadingFooterIcon = R.id.loading_footer_icon;
    public static int loadingFooterProgress = R.id.loading_footer_progress;
    public static int loadingFooterText = R.id.loading_footer_text;
    public static int loadingTips = R.id.loading_tips;
    public static int loadingTipsView = R.id.loading_tips_view;
    public static int loading_text = R.id.loading_text;
    public static int medalContainer = R.id.medal_container;
    public static int menuItemText = R.id.menu_item_text;
    public static int messageContainer = R.id.message_container;
    public static int messageLayout = R.id.message_layout;
    public static int messageText = R.id.message_text;
    public static int messageView = R.id.message_view;
    public static int multi_click_tag = R.id.multi_click_tag;
    public static int mysteryReportCardIcon = R.id.mystery_report_card_icon;
    public static int n2 = R.id.n2;
    public static int navSplit = R.id.nav_split;
    public static int negativeButton = R.id.negative_button;
    public static int negativeButtonText = R.id.negative_button_text;
    public static int negativeText = R.id.negative_text;
    public static int nickNameGroup = R.id.nick_name_group;
    public static int nickNameId = R.id.nick_name_id;
    public static int nickname = R.id.nickname;
    public static int oneButtonLayout = R.id.one_button_layout;
    public static int openSlider = R.id.open_slider;
    public static int pbUpdateBar = R.id.pb_update_bar;
    public static int popupArrow = R.id.popup_arrow;
    public static int positiveButton = R.id.positive_button;
    public static int positiveButtonText = R.id.positive_button_text;
    public static int positiveText = R.id.positive_text;
    public static int privilegeIconId = R.id.privilege_icon_id;
    public static int progressBar = R.id.progress_bar;
    public static int progressMessageText = R.id.progress_message_text;
    public static int prop_background = R.id.prop_background;
    public static int prop_button = R.id.prop_button;
    public static int prop_frame = R.id.prop_frame;
    public static int prop_goods_image = R.id.prop_goods_image;
    public static int prop_goods_name = R.id.prop_goods_name;
    public static int prop_goods_text = R.id.prop_goods_text;
    public static int prop_original_price = R.id.prop_original_price;
    public static int prop_present_price = R.id.prop_present_price;
    public static int prop_price_layout = R.id.prop_price_layout;
    public static int prop_sale_text = R.id.prop_sale_text;
    public static int prop_timer = R.id.prop_timer;
    public static int rating_close = R.id.rating_close;
    public static int rating_dissatisfied = R.id.rating_dissatisfied;
    public static int rating_loading = R.id.rating_loading;
    public static int rating_neutral = R.id.rating_neutral;
    public static int rating_satisfied = R.id.rating_satisfied;
    public static int rating_very_dissatisfied = R.id.rating_very_dissatisfied;
    public static int rating_very_satisfied = R.id.rating_very_satisfied;
    public static int retryMessageText = R.id.retry_message_text;
    public static int retryView = R.id.retry_view;
    public static int roleDesc = R.id.role_desc;
    public static int roleDescGroup = R.id.role_desc_group;
    public static int roleGameIcon = R.id.role_game_icon;
    public static int roleName = R.id.role_name;
    public static int role_icon = R.id.role_icon;
    public static int role_name = R.id.role_name;
    public static int role_sub_title = R.id.role_sub_title;
    public static int scrollView = R.id.scroll_view;
    public static int secondDivider = R.id.second_divider;
    public static int secondItem = R.id.second_item;
    public static int secondaryImage = R.id.secondary_image;
    public static int singleButton = R.id.single_button;
    public static int singleButtonDivider = R.id.single_button_divider;
    public static int singleButtonText = R.id.single_button_text;
    public static int specialIcon = R.id.special_icon;
    public static int statusBarAnchor = R.id.status_bar_anchor;
    public static int statusBarExtraAnchor = R.id.status_bar_extra_anchor;
    public static int statusBarPlaceholder = R.id.status_bar_placeholder;
    public static int statusIconId = R.id.status_icon_id;
    public static int statusLayoutId = R.id.status_layout_id;
    public static int statusTextId = R.id.status_text_id;
    public static int subTextView = R.id.sub_text_view;
    public static int subTitle = R.id.sub_title;
    public static int supportTeamId = R.id.support_team_id;
    public static int swipeRefreshLayout = R.id.swipe_refresh_layout;
    public static int tabContainer = R.id.tab_container;
    public static int tabText = R.id.tab_text;
    public static int tabTitle = R.id.tab_title;
    public static int tab_container = R.id.tab_container;
    public static int tagAvatarClickData = R.id.tag_avatar_click_data;
    public static int tagUserProfile = R.id.tag_user_profile;
    public static int tag_background = R.id.tag_background;
    public static int tag_container = R.id.tag_container;
    public static int tag_icon = R.id.tag_icon;
    public static int text = R.id.text;
    public static int thirdDivider = R.id.third_divider;
    public static int thirdItem = R.id.third_item;
    public static int tipArrow = R.id.tip_arrow;
    public static int tipContainer = R.id.tip_container;
    public static int tip_text = R.id.tip_text;
    public static int title = R.id.title;
    public static int titleContainer = R.id.title_container;
    public static int titleDivider = R.id.title_divider;
    public static int titleLayout = R.id.title_layout;
    public static int titleMoreMenu = R.id.title_more_menu;
    public static int titleText = R.id.title_text;
    public static int titleView = R.id.title_view;
    public static int toast_text = R.id.toast_text;
    public static int toolbar = R.id.toolbar;
    public static int tvCompany = R.id.tv_company;
    public static int tvDownloadProgress = R.id.tv_download_progress;
    public static int tvDownloadSpeed = R.id.tv_download_speed;
    public static int tvFeature = R.id.tv_feature;
    public static int tvGameVersion = R.id.tv_game_version;
    public static int tvPermissions = R.id.tv_permissions;
    public static int tvPrivacy = R.id.tv_privacy;
    public static int tvTitle = R.id.tv_title;
    public static int tvUpdateInfo = R.id.tv_update_info;
    public static int tv_account_desc = R.id.tv_account_desc;
    public static int tv_action = R.id.tv_action;
    public static int tv_desc = R.id.tv_desc;
    public static int tv_empty_tip = R.id.tv_empty_tip;
    public static int tv_login_type = R.id.tv_login_type;
    public static int tv_main_account = R.id.tv_main_account;
    public static int tv_notice_exp_count = R.id.tv_notice_exp_count;
    public static int tv_notice_text = R.id.tv_notice_text;
    public static int tv_progress = R.id.tv_progress;
    public static int tv_role_name = R.id.tv_role_name;
    public static int tv_time = R.id.tv_time;
    public static int tv_title = R.id.tv_title;
    public static int tv_user_name = R.id.tv_user_name;
    public static int twoButtonLayout = R.id.two_button_layout;
    public static int weaponNum = R.id.weapon_num;
}
