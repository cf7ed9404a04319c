/*
 * Holds 321 public static int values named by letter and suffix, with no constructor or methods,
 * so it is used only through its fields. Read in order, the values rise strictly with no
 * duplicates: lowercase a to z, then uppercase A to Z, then the same two runs for suffix 0, 1, 2,
 * 3 and 4, and finally lowercase suffix 5. The fields are not final, so Java does not inline them
 * into callers and any reassignment is seen by every reader.
 */
package com.tencent.gamehelper;

public abstract class ResourceIdsH {
    /**
     * Plain names span 2131492896 to 2131493051. resourceIdA, at 2131492963, follows
     * resourceIdLowerZ at 2131492959.
     */
    public static int resourceIdA = 2131492963;
    /**
     * Suffix 0 values span 2131493052 to 2131493233, above every plain name and below every suffix
     * 1 value.
     */
    public static int resourceIdA0 = 2131493172;
    /**
     * Suffix 1 values span 2131493263 to 2131493531.
     */
    public static int resourceIdA1 = 2131493350;
    /**
     * Suffix 2 values span 2131493534 to 2131493710.
     */
    public static int resourceIdA2 = 2131493571;
    /**
     * Suffix 3 values span 2131493711 to 2131493972.
     */
    public static int resourceIdA3 = 2131493761;
    /**
     * Suffix 4 values span 2131493991 to 2131494261. Within a letter, the value always grows with
     * the suffix, as here from 2131492963 to 2131494121.
     */
    public static int resourceIdA4 = 2131494121;
    /**
     * resourceIdA is 2131492963 and resourceIdB is 2131492967, so the numbering here is not
     * contiguous.
     */
    public static int resourceIdB = 2131492967;
    public static int resourceIdB0 = 2131493173;
    public static int resourceIdB1 = 2131493367;
    public static int resourceIdB2 = 2131493572;
    public static int resourceIdB3 = 2131493762;
    public static int resourceIdB4 = 2131494136;
    public static int resourceIdC = 2131492968;
    public static int resourceIdC0 = 2131493174;
    public static int resourceIdC1 = 2131493369;
    public static int resourceIdC2 = 2131493573;
    public static int resourceIdC3 = 2131493764;
    public static int resourceIdC4 = 2131494137;
    public static int resourceIdD = 2131492970;
    public static int resourceIdD0 = 2131493175;
    public static int resourceIdD1 = 2131493417;
    public static int resourceIdD2 = 2131493574;
    public static int resourceIdD3 = 2131493775;
    public static int resourceIdD4 = 2131494142;
    public static int resourceIdE = 2131492975;
    public static int resourceIdE0 = 2131493176;
    public static int resourceIdE1 = 2131493418;
    public static int resourceIdE2 = 2131493587;
    public static int resourceIdE3 = 2131493786;
    public static int resourceIdE4 = 2131494143;
    public static int resourceIdF = 2131492985;
    public static int resourceIdF0 = 2131493177;
    public static int resourceIdF1 = 2131493441;
    public static int resourceIdF2 = 2131493589;
    public static int resourceIdF3 = 2131493808;
    public static int resourceIdF4 = 2131494144;
    public static int resourceIdG = 2131492986;
    public static int resourceIdG0 = 2131493178;
    public static int resourceIdG1 = 2131493451;
    public static int resourceIdG2 = 2131493590;
    public static int resourceIdG3 = 2131493811;
    public static int resourceIdG4 = 2131494148;
    public static int resourceIdH = 2131492997;
    public static int resourceIdH0 = 2131493179;
    public static int resourceIdH1 = 2131493452;
    public static int resourceIdH2 = 2131493604;
    public static int resourceIdH3 = 2131493812;
    public static int resourceIdH4 = 2131494149;
    public static int resourceIdI = 2131492998;
    public static int resourceIdI0 = 2131493180;
    public static int resourceIdI1 = 2131493453;
    public static int resourceIdI2 = 2131493612;
    public static int resourceIdI3 = 2131493816;
    public static int resourceIdI4 = 2131494150;
    public static int resourceIdJ = 2131493006;
    public static int resourceIdJ0 = 2131493181;
    public static int resourceIdJ1 = 2131493454;
    public static int resourceIdJ2 = 2131493624;
    public static int resourceIdJ3 = 2131493817;
    public static int resourceIdJ4 = 2131494151;
    public static int resourceIdK = 2131493007;
    public static int resourceIdK0 = 2131493195;
    public static int resourceIdK1 = 2131493462;
    public static int resourceIdK2 = 2131493627;
    public static int resourceIdK3 = 2131493848;
    public static int resourceIdK4 = 2131494152;
    public static int resourceIdL = 2131493012;
    public static int resourceIdL0 = 2131493196;
    public static int resourceIdL1 = 2131493465;
    public static int resourceIdL2 = 2131493628;
    public static int resourceIdL3 = 2131493857;
    public static int resourceIdL4 = 2131494153;
    public static int resourceIdM = 2131493014;
    public static int resourceIdM0 = 2131493199;
    public static int resourceIdM1 = 2131493483;
    public static int resourceIdM2 = 2131493633;
    public static int resourceIdM3 = 2131493859;
    public static int resourceIdM4 = 2131494154;
    public static int resourceIdN = 2131493017;
    public static int resourceIdN0 = 2131493203;
    public static int resourceIdN1 = 2131493487;
    public static int resourceIdN2 = 2131493635;
    public static int resourceIdN3 = 2131493860;
    public static int resourceIdN4 = 2131494155;
    public static int resourceIdO = 2131493019;
    public static int resourceIdO0 = 2131493206;
    public static int resourceIdO1 = 2131493489;
    public static int resourceIdO2 = 2131493641;
    public static int resourceIdO3 = 2131493863;
    public static int resourceIdO4 = 2131494156;
    public static int resourceIdP = 2131493022;
    public static int resourceIdP0 = 2131493212;
    public static int resourceIdP1 = 2131493490;
    public static int resourceIdP2 = 2131493642;
    public static int resourceIdP3 = 2131493871;
    public static int resourceIdP4 = 2131494159;
    public static int resourceIdQ = 2131493024;
    public static int resourceIdQ0 = 2131493213;
    public static int resourceIdQ1 = 2131493500;
    public static int resourceIdQ2 = 2131493643;
    public static int resourceIdQ3 = 2131493886;
    public static int resourceIdQ4 = 2131494187;
    public static int resourceIdR = 2131493025;
    public static int resourceIdR0 = 2131493214;
    public static int resourceIdR1 = 2131493501;
    public static int resourceIdR2 = 2131493644;
    public static int resourceIdR3 = 2131493946;
    public static int resourceIdR4 = 2131494201;
    public static int resourceIdS = 2131493026;
    public static int resourceIdS0 = 2131493215;
    public static int resourceIdS1 = 2131493508;
    public static int resourceIdS2 = 2131493645;
    public static int resourceIdS3 = 2131493948;
    public static int resourceIdS4 = 2131494219;
    public static int resourceIdT = 2131493034;
    public static int resourceIdT0 = 2131493221;
    public static int resourceIdT1 = 2131493509;
    public static int resourceIdT2 = 2131493688;
    public static int resourceIdT3 = 2131493949;
    public static int resourceIdT4 = 2131494225;
    public static int resourceIdU = 2131493041;
    public static int resourceIdU0 = 2131493225;
    public static int resourceIdU1 = 2131493510;
    public static int resourceIdU2 = 2131493689;
    public static int resourceIdU3 = 2131493950;
    public static int resourceIdU4 = 2131494228;
    public static int resourceIdV = 2131493047;
    public static int resourceIdV0 = 2131493226;
    public static int resourceIdV1 = 2131493514;
    public static int resourceIdV2 = 2131493705;
    public static int resourceIdV3 = 2131493951;
    public static int resourceIdV4 = 2131494250;
    public static int resourceIdW = 2131493048;
    public static int resourceIdW0 = 2131493227;
    public static int resourceIdW1 = 2131493518;
    public static int resourceIdW2 = 2131493706;
    public static int resourceIdW3 = 2131493969;
    public static int resourceIdW4 = 2131494252;
    public static int resourceIdX = 2131493049;
    public static int resourceIdX0 = 2131493228;
    public static int resourceIdX1 = 2131493521;
    public static int resourceIdX2 = 2131493707;
    public static int resourceIdX3 = 2131493970;
    public static int resourceIdX4 = 2131494259;
    public static int resourceIdY = 2131493050;
    public static int resourceIdY0 = 2131493230;
    public static int resourceIdY1 = 2131493525;
    public static int resourceIdY2 = 2131493708;
    public static int resourceIdY3 = 2131493971;
    public static int resourceIdY4 = 2131494260;
    /**
     * The Z fields close each uppercase run. The next larger value in the class is always the
     * lowercase a field of the next suffix: after resourceIdZ0 (2131493233) comes
     * resourceIdLowerA1 (2131493263).
     */
    public static int resourceIdZ = 2131493051;
    public static int resourceIdZ0 = 2131493233;
    public static int resourceIdZ1 = 2131493531;
    public static int resourceIdZ2 = 2131493710;
    public static int resourceIdZ3 = 2131493972;
    public static int resourceIdZ4 = 2131494261;
    /**
     * resourceIdLowerA, at 2131492896, is the smallest value in the class. Lowercase letters a to
     * i carry seven fields, not six.
     */
    public static int resourceIdLowerA = 2131492896;
    public static int resourceIdLowerA0 = 2131493052;
    public static int resourceIdLowerA1 = 2131493263;
    public static int resourceIdLowerA2 = 2131493534;
    public static int resourceIdLowerA3 = 2131493711;
    public static int resourceIdLowerA4 = 2131493991;
    /**
     * resourceIdLowerA5 (2131494263) lies just above resourceIdZ4 (2131494261), so the nine suffix
     * 5 fields hold the largest values here.
     */
    public static int resourceIdLowerA5 = 2131494263;
    public static int resourceIdLowerB = 2131492897;
    public static int resourceIdLowerB0 = 2131493064;
    public static int resourceIdLowerB1 = 2131493280;
    public static int resourceIdLowerB2 = 2131493535;
    public static int resourceIdLowerB3 = 2131493712;
    public static int resourceIdLowerB4 = 2131494016;
    public static int resourceIdLowerB5 = 2131494264;
    public static int resourceIdLowerC = 2131492899;
    public static int resourceIdLowerC0 = 2131493075;
    public static int resourceIdLowerC1 = 2131493284;
    public static int resourceIdLowerC2 = 2131493536;
    public static int resourceIdLowerC3 = 2131493713;
    public static int resourceIdLowerC4 = 2131494017;
    public static int resourceIdLowerC5 = 2131494266;
    public static int resourceIdLowerD = 2131492900;
    public static int resourceIdLowerD0 = 2131493080;
    public static int resourceIdLowerD1 = 2131493285;
    public static int resourceIdLowerD2 = 2131493537;
    public static int resourceIdLowerD3 = 2131493714;
    public static int resourceIdLowerD4 = 2131494018;
    public static int resourceIdLowerD5 = 2131494267;
    public static int resourceIdLowerE = 2131492903;
    public static int resourceIdLowerE0 = 2131493083;
    public static int resourceIdLowerE1 = 2131493290;
    public static int resourceIdLowerE2 = 2131493538;
    public static int resourceIdLowerE3 = 2131493723;
    public static int resourceIdLowerE4 = 2131494020;
    public static int resourceIdLowerE5 = 2131494269;
    public static int resourceIdLowerF = 2131492905;
    public static int resourceIdLowerF0 = 2131493084;
    public static int resourceIdLowerF1 = 2131493294;
    public static int resourceIdLowerF2 = 2131493539;
    public static int resourceIdLowerF3 = 2131493725;
    public static int resourceIdLowerF4 = 2131494021;
    public static int resourceIdLowerF5 = 2131494273;
    public static int resourceIdLowerG = 2131492907;
    public static int resourceIdLowerG0 = 2131493085;
    public static int resourceIdLowerG1 = 2131493296;
    public static int resourceIdLowerG2 = 2131493541;
    public static int resourceIdLowerG3 = 2131493726;
    public static int resourceIdLowerG4 = 2131494022;
    public static int resourceIdLowerG5 = 2131494274;
    public static int resourceIdLowerH = 2131492909;
    public static int resourceIdLowerH0 = 2131493086;
    public static int resourceIdLowerH1 = 2131493298;
    public static int resourceIdLowerH2 = 2131493542;
    public static int resourceIdLowerH3 = 2131493728;
    public static int resourceIdLowerH4 = 2131494023;
    public static int resourceIdLowerH5 = 2131494275;
    public static int resourceIdLowerI = 2131492910;
    public static int resourceIdLowerI0 = 2131493087;
    public static int resourceIdLowerI1 = 2131493299;
    public static int resourceIdLowerI2 = 2131493543;
    public static int resourceIdLowerI3 = 2131493729;
    public static int resourceIdLowerI4 = 2131494030;
    /**
     * resourceIdLowerI5, at 2131494276, is the largest value in the class.
     */
    public static int resourceIdLowerI5 = 2131494276;
    /**
     * From j on, lowercase letters stop at suffix 4, giving 17 letters with six fields after nine
     * with seven.
     */
    public static int resourceIdLowerJ = 2131492911;
    public static int resourceIdLowerJ0 = 2131493114;
    public static int resourceIdLowerJ1 = 2131493305;
    public static int resourceIdLowerJ2 = 2131493544;
    public static int resourceIdLowerJ3 = 2131493730;
    public static int resourceIdLowerJ4 = 2131494036;
    public static int resourceIdLowerK = 2131492916;
    public static int resourceIdLowerK0 = 2131493151;
    public static int resourceIdLowerK1 = 2131493308;
    public static int resourceIdLowerK2 = 2131493549;
    public static int resourceIdLowerK3 = 2131493732;
    public static int resourceIdLowerK4 = 2131494071;
    public static int resourceIdLowerL = 2131492923;
    public static int resourceIdLowerL0 = 2131493153;
    public static int resourceIdLowerL1 = 2131493312;
    public static int resourceIdLowerL2 = 2131493552;
    public static int resourceIdLowerL3 = 2131493733;
    public static int resourceIdLowerL4 = 2131494075;
    public static int resourceIdLowerM = 2131492926;
    public static int resourceIdLowerM0 = 2131493154;
    public static int resourceIdLowerM1 = 2131493318;
    public static int resourceIdLowerM2 = 2131493553;
    public static int resourceIdLowerM3 = 2131493734;
    public static int resourceIdLowerM4 = 2131494079;
    public static int resourceIdLowerN = 2131492927;
    public static int resourceIdLowerN0 = 2131493155;
    public static int resourceIdLowerN1 = 2131493321;
    public static int resourceIdLowerN2 = 2131493554;
    public static int resourceIdLowerN3 = 2131493739;
    public static int resourceIdLowerN4 = 2131494080;
    public static int resourceIdLowerO = 2131492928;
    public static int resourceIdLowerO0 = 2131493156;
    public static int resourceIdLowerO1 = 2131493322;
    public static int resourceIdLowerO2 = 2131493555;
    public static int resourceIdLowerO3 = 2131493741;
    public static int resourceIdLowerO4 = 2131494081;
    public static int resourceIdLowerP = 2131492929;
    public static int resourceIdLowerP0 = 2131493157;
    public static int resourceIdLowerP1 = 2131493329;
    public static int resourceIdLowerP2 = 2131493557;
    public static int resourceIdLowerP3 = 2131493746;
    public static int resourceIdLowerP4 = 2131494082;
    public static int resourceIdLowerQ = 2131492930;
    public static int resourceIdLowerQ0 = 2131493158;
    public static int resourceIdLowerQ1 = 2131493330;
    public static int resourceIdLowerQ2 = 2131493558;
    public static int resourceIdLowerQ3 = 2131493747;
    public static int resourceIdLowerQ4 = 2131494087;
    public static int resourceIdLowerR = 2131492931;
    public static int resourceIdLowerR0 = 2131493159;
    public static int resourceIdLowerR1 = 2131493333;
    public static int resourceIdLowerR2 = 2131493559;
    public static int resourceIdLowerR3 = 2131493751;
    public static int resourceIdLowerR4 = 2131494088;
    public static int resourceIdLowerS = 2131492935;
    public static int resourceIdLowerS0 = 2131493160;
    public static int resourceIdLowerS1 = 2131493334;
    public static int resourceIdLowerS2 = 2131493560;
    public static int resourceIdLowerS3 = 2131493753;
    public static int resourceIdLowerS4 = 2131494090;
    public static int resourceIdLowerT = 2131492936;
    public static int resourceIdLowerT0 = 2131493162;
    public static int resourceIdLowerT1 = 2131493335;
    public static int resourceIdLowerT2 = 2131493562;
    public static int resourceIdLowerT3 = 2131493754;
    public static int resourceIdLowerT4 = 2131494093;
    public static int resourceIdLowerU = 2131492937;
    public static int resourceIdLowerU0 = 2131493163;
    public static int resourceIdLowerU1 = 2131493336;
    public static int resourceIdLowerU2 = 2131493564;
    public static int resourceIdLowerU3 = 2131493755;
    public static int resourceIdLowerU4 = 2131494094;
    public static int resourceIdLowerV = 2131492938;
    public static int resourceIdLowerV0 = 2131493164;
    public static int resourceIdLowerV1 = 2131493337;
    public static int resourceIdLowerV2 = 2131493565;
    public static int resourceIdLowerV3 = 2131493756;
    public static int resourceIdLowerV4 = 2131494095;
    public static int resourceIdLowerW = 2131492939;
    public static int resourceIdLowerW0 = 2131493166;
    public static int resourceIdLowerW1 = 2131493338;
    public static int resourceIdLowerW2 = 2131493566;
    public static int resourceIdLowerW3 = 2131493757;
    public static int resourceIdLowerW4 = 2131494104;
    public static int resourceIdLowerX = 2131492947;
    public static int resourceIdLowerX0 = 2131493168;
    public static int resourceIdLowerX1 = 2131493339;
    public static int resourceIdLowerX2 = 2131493567;
    public static int resourceIdLowerX3 = 2131493758;
    public static int resourceIdLowerX4 = 2131494106;
    public static int resourceIdLowerY = 2131492957;
    public static int resourceIdLowerY0 = 2131493169;
    public static int resourceIdLowerY1 = 2131493345;
    public static int resourceIdLowerY2 = 2131493569;
    public static int resourceIdLowerY3 = 2131493759;
    public static int resourceIdLowerY4 = 2131494107;
    public static int resourceIdLowerZ = 2131492959;
    public static int resourceIdLowerZ0 = 2131493171;
    public static int resourceIdLowerZ1 = 2131493347;
    public static int resourceIdLowerZ2 = 2131493570;
    /**
     * resourceIdLowerZ3 (2131493760) and resourceIdA3 (2131493761) differ by one, the closest seam
     * between a lowercase run and the uppercase run of the same suffix.
     */
    public static int resourceIdLowerZ3 = 2131493760;
    public static int resourceIdLowerZ4 = 2131494108;
    public static int accountItem = R.layout.account_item;
    public static int accountItemLayout = R.layout.account_item_layout;
    public static int activityAccountManager = R.layout.activity_account_manager;
    public static int activityGameCardSort = R.layout.activity_game_card_sort;
    public static int activityRecCircleList = R.layout.activity_rec_circle_list;
    public static int activityTestLaunch = R.layout.activity_test_launch;
    public static int activity_account_game_role_list = R.layout.activity_account_game_role_list;
    public static int activity_cgame_select = R.layout.activity_cgame_select;
    public static int activity_dialog_web_view = R.layout.activity_dialog_web_view;
    // CfHeadPagerActivity's own layout: its page_indicator is a thumbnail row, HeadPagerExActivity's (LayoutIds) a text.
    public static int activity_head_pager = R.layout.activity_cf_head_pager;
    public static int activity_main = R.layout.activity_main;
    public static int activity_mdnf_reserve = R.layout.activity_mdnf_reserve;
    public static int activity_private_info = R.layout.activity_private_info;
    public static int activity_role_card = R.layout.activity_role_card;
    public static int activity_scale_image = R.layout.activity_scale_image;
    public static int activity_web_view2 = R.layout.activity_web_view2;
    public static int activity_welcome = R.layout.activity_welcome;
    public static int addRoleCardItem = R.layout.add_role_card_item;
    public static int areaItem = R.layout.area_item;
    public static int autoLoginLayout = R.layout.auto_login_layout;
    public static int cf_role_desc_group = R.layout.cf_role_desc_group;
    public static int cfmBattleItemLayout = R.layout.cfm_battle_item_layout;
    public static int cfmBattleTitleLayout = R.layout.cfm_battle_title_layout;
    public static int cfm_role_card_list = R.layout.cfm_role_card_list;
    public static int cfm_role_card_style_c = R.layout.cfm_role_card_style_c;
    public static int circleActivityLayout = R.layout.circle_activity_layout;
    public static int circleChooseActivityLayout = R.layout.circle_choose_activity_layout;
    public static int circleChooseFragmentLayout = R.layout.circle_choose_fragment_layout;
    public static int circleLocationItem = R.layout.circle_location_item;
    public static int circleQrCodeLayout = R.layout.circle_qr_code_layout;
    public static int circle_famous_people_item = R.layout.circle_famous_people_item;
    public static int circle_manager_layout = R.layout.circle_manager_layout;
    public static int circleenterway_item_layout = R.layout.circleenterway_item_layout;
    public static int clearHistoryLayout = R.layout.clear_history_layout;
    public static int clubMoreLayout = R.layout.club_more_layout;
    public static int clubScheduleLayout = R.layout.club_schedule_layout;
    public static int comment_layout = R.layout.comment_layout;
    public static int commonPersonTabView = R.layout.common_person_tab_view;
    public static int commonRoleCardFragment = R.layout.common_role_card_fragment;
    public static int decoratedRoleCardItem = R.layout.decorated_role_card_item;
    public static int defaultLayout = R.layout.default_layout;
    public static int dialog_advertisement = R.layout.dialog_advertisement;
    public static int dialog_transparent_full_screen = R.layout.dialog_transparent_full_screen;
    public static int feedItemViewLayout = R.layout.feed_item_view_layout;
    public static int feedItemViewV2Layout = R.layout.moment_feed_item_view2;
    public static int feedPlaceholderLayout = R.layout.feed_placeholder_layout;
    public static int fragmentCircleMoment = R.layout.fragment_circle_moment;
    public static int fragmentCircleMomentRec = R.layout.fragment_circle_moment_rec;
    public static int fragmentContainerActivity = R.layout.fragment_container_activity;
    public static int fragmentGuide = R.layout.fragment_guide;
    public static int fragmentMy = R.layout.fragment_my;
    public static int fragmentRoleCard = R.layout.fragment_role_card;
    public static int fragmentVisitHistory = R.layout.fragment_visit_history;
    public static int fragment_circle_moment_list = R.layout.fragment_circle_moment_list;
    public static int fragment_toolbox = R.layout.fragment_toolbox;
    public static int guidePageItem = R.layout.guide_page_item;
    public static int head_pager_item = R.layout.head_pager_item;
    public static int historyHeaderLayout = R.layout.history_header_layout;
    public static int historyKeyLayout = R.layout.history_key_layout;
    public static int home_page_content_placeholder = R.layout.home_page_content_placeholder;
    public static int home_page_item_type_27 = R.layout.home_page_item_type_27;
    public static int home_page_item_type_8 = R.layout.home_page_item_type_8;
    public static int home_page_more_item = R.layout.home_page_more_item;
    public static int information_more_menu = R.layout.information_more_menu;
    public static int itemAccount = R.layout.item_account;
    public static int itemAccountHeader = R.layout.item_account_title;
    public static int itemAddAccount = R.layout.item_add_account;
    public static int itemGameCard = R.layout.item_game_card;
    public static int item_circle = R.layout.item_circle;
    public static int item_circle_header = R.layout.item_circle_header;
    public static int item_function_grid = R.layout.item_function_grid;
    public static int item_function_list = R.layout.item_function_list;
    public static int item_role = R.layout.item_role;
    public static int item_role_footer = R.layout.item_role_footer;
    public static int item_role_game_header = R.layout.item_role_game_header;
    public static int item_role_load_more = R.layout.item_role_load_more;
    public static int iui_private_info_find_role_item = R.layout.iui_private_info_find_role_item;
    public static int iui_remark_activity_layout = R.layout.iui_remark_activity_layout;
    public static int iui_toast_remark_saved = R.layout.iui_toast_remark_saved;
    public static int layoutAreaListItem = R.layout.layout_area_list_item;
    public static int layoutCfDefaultEmptyView = R.layout.layout_cf_default_empty_view;
    public static int layoutCircleList = R.layout.layout_circle_list;
    public static int layoutEmptyStateView = R.layout.layout_empty_state_view;
    public static int layoutFamousSmallItem = R.layout.layout_famous_small_item;
    public static int layoutHomeAd = R.layout.layout_home_ad;
    public static int layoutHomeBanner = R.layout.layout_home_banner;
    public static int layoutHomeFunctionGrid = R.layout.layout_home_function_grid;
    public static int layoutHomeFunctionItem = R.layout.layout_home_function_item;
    public static int layoutServerListItem = R.layout.layout_server_list_item;
    public static int layoutUserList = R.layout.layout_user_list;
    public static int listTestLayout = R.layout.list_test_layout;
    public static int loadMoreItem = R.layout.load_more_item;
    public static int myAccountManageLayout = R.layout.my_account_manage_layout;
    public static int noRoleCardItem = R.layout.no_role_card_item;
    public static int page_indicator_item = R.layout.page_indicator_item;
    public static int personCenterWorkLayout = R.layout.person_center_work_layout;
    public static int quickSearchFooterLayout = R.layout.quick_search_footer_layout;
    public static int quickSearchTypeItemLayout = R.layout.quick_search_type_item_layout;
    public static int reloadItemLayout = R.layout.reload_item_layout;
    public static int removedRoleLayout = R.layout.removed_role_layout;
    public static int roleCardListFragment = R.layout.role_card_list_fragment;
    public static int roleItemLayout = R.layout.role_item_layout;
    public static int roleManageHeaderItem = R.layout.role_manage_header_item;
    public static int roleManageRoleItem = R.layout.role_manage_role_item;
    public static int roleManageView = R.layout.role_manage_view;
    public static int roleServerActivity = R.layout.role_server_activity;
    public static int role_card_side_stats = R.layout.role_card_side_stats;
    public static int role_card_style_a = R.layout.role_card_style_a;
    public static int role_card_style_b = R.layout.role_card_style_b;
    public static int role_card_text_info = R.layout.role_card_text_info;
    public static int serverItem = R.layout.server_item;
    public static int share_bottom_default = R.layout.share_bottom_default;
    public static int shellFragmentLayout = R.layout.shell_fragment_layout;
    public static int slideMenuContentLayout = R.layout.slide_menu_content_layout;
    public static int smobaFriendHomeHeader = R.layout.smoba_friend_home_header;
    public static int smoba_battle_share_confirm_dialog = R.layout.smoba_battle_share_confirm_dialog;
    public static int smoba_my_home_header_view = R.layout.smoba_my_home_header_view;
    public static int smoba_nickname_view = R.layout.smoba_nickname_view;
    public static int smoba_share_bottom = R.layout.smoba_share_bottom;
    public static int smoba_share_bottom_compact = R.layout.smoba_share_bottom_compact;
    public static int staticItemLayout = R.layout.static_item_layout;
    public static int testListItem = R.layout.test_list_item;
    public static int topMomentItem = R.layout.top_moment_item;
    public static int visitHistoryItem = R.layout.visit_history_item;
}
