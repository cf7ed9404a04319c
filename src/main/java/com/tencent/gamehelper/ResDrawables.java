/*
 * Holds two hundred public static int fields, named by case, by letter and by an optional tier
 * digit: drawableLower and drawableUpper, each with a plain tier and tiers 0, 1 and 2. Taken in
 * the order lower plain, upper plain, lower 0, upper 0, lower 1, upper 1, lower 2, upper 2, and by
 * letter within each, the values form one strictly rising sequence. The upper tier 2 series stops
 * at drawableUpperR2, while every other series runs from A to Z.
 */
package com.tencent.gamehelper;

/**
 * Abstract with no abstract members, so it only holds statics and cannot be instantiated. Every
 * field is non-final, so none can label a switch case, and an assignment at run time is seen by
 * all readers.
 */
public abstract class ResDrawables {

    /**
     * drawableUpperA, 2131231258, is exactly one above drawableLowerZ, 2131231257, the last plain
     * lower value.
     */
    public static int drawableUpperA = 2131231258;

    /**
     * Upper tier 0 starts at 2131231743, three above drawableLowerZ0 at 2131231740, so tier joints
     * are not always adjacent.
     */
    public static int drawableUpperA0 = 2131231743;

    /**
     * drawableUpperA1, 2131232873, directly follows drawableLowerZ1, 2131232872.
     */
    public static int drawableUpperA1 = 2131232873;

    /**
     * drawableUpperA2, 2131233385, lies sixteen above drawableLowerZ2, 2131233369. This is the
     * widest gap between a lower tier and the upper tier after it. drawableUpperA2 to
     * drawableUpperJ2 are ten consecutive values.
     */
    public static int drawableUpperA2 = 2131233385;

    /**
     * Neighbouring letters are sometimes adjacent, as drawableUpperA and drawableUpperB are, and
     * sometimes far apart, as drawableUpperB and drawableUpperC are at 63. No value can be
     * computed from a neighbour by a fixed step.
     */
    public static int drawableUpperB = 2131231259;

    public static int drawableUpperB0 = 2131231744;

    public static int drawableUpperB1 = 2131232901;

    public static int drawableUpperB2 = 2131233386;

    public static int drawableUpperC = 2131231322;

    public static int drawableUpperC0 = 2131231745;

    public static int drawableUpperC1 = 2131232930;

    public static int drawableUpperC2 = 2131233387;

    public static int drawableUpperD = 2131231326;

    public static int drawableUpperD0 = 2131231748;

    public static int drawableUpperD1 = 2131232931;

    public static int drawableUpperD2 = 2131233388;

    public static int drawableUpperE = 2131231327;

    public static int drawableUpperE0 = 2131231749;

    public static int drawableUpperE1 = 2131232950;

    public static int drawableUpperE2 = 2131233389;

    public static int drawableUpperF = 2131231330;

    public static int drawableUpperF0 = 2131231765;

    public static int drawableUpperF1 = 2131232959;

    public static int drawableUpperF2 = 2131233390;

    public static int drawableUpperG = 2131231331;

    public static int drawableUpperG0 = 2131231766;

    public static int drawableUpperG1 = 2131232961;

    public static int drawableUpperG2 = 2131233391;

    public static int drawableUpperH = 2131231334;

    public static int drawableUpperH0 = 2131231780;

    public static int drawableUpperH1 = 2131232975;

    public static int drawableUpperH2 = 2131233392;

    public static int drawableUpperI = 2131231335;

    public static int drawableUpperI0 = 2131231781;

    public static int drawableUpperI1 = 2131232976;

    public static int drawableUpperI2 = 2131233393;

    public static int drawableUpperJ = 2131231337;

    public static int drawableUpperJ0 = 2131231802;

    public static int drawableUpperJ1 = 2131232977;

    public static int drawableUpperJ2 = 2131233394;

    public static int drawableUpperK = 2131231353;

    public static int drawableUpperK0 = 2131231822;

    public static int drawableUpperK1 = 2131232979;

    public static int drawableUpperK2 = 2131233404;

    public static int drawableUpperL = 2131231383;

    public static int drawableUpperL0 = 2131231823;

    public static int drawableUpperL1 = 2131232981;

    /**
     * drawableUpperL2, 2131233431, is 27 above drawableUpperK2, which is 2131233404.
     */
    public static int drawableUpperL2 = 2131233431;

    public static int drawableUpperM = 2131231386;

    public static int drawableUpperM0 = 2131231883;

    public static int drawableUpperM1 = 2131232982;

    public static int drawableUpperM2 = 2131233453;

    public static int drawableUpperN = 2131231398;

    public static int drawableUpperN0 = 2131231918;

    public static int drawableUpperN1 = 2131232998;

    public static int drawableUpperN2 = 2131233454;

    public static int drawableUpperO = 2131231405;

    public static int drawableUpperO0 = 2131231950;

    public static int drawableUpperO1 = 2131232999;

    public static int drawableUpperO2 = 2131233455;

    public static int drawableUpperP = 2131231453;

    public static int drawableUpperP0 = 2131232021;

    public static int drawableUpperP1 = 2131233000;

    public static int drawableUpperP2 = 2131233456;

    public static int drawableUpperQ = 2131231493;

    /**
     * drawableUpperQ0 at 2131232218 is 197 above drawableUpperP0 at 2131232021, so steps inside a
     * tier can be large.
     */
    public static int drawableUpperQ0 = 2131232218;

    public static int drawableUpperQ1 = 2131233013;

    public static int drawableUpperQ2 = 2131233457;

    public static int drawableUpperR = 2131231496;

    public static int drawableUpperR0 = 2131232250;

    public static int drawableUpperR1 = 2131233017;

    /**
     * drawableUpperR2, 2131233458, is the last upper tier 2 field and the largest value in the
     * class. M2 through R2 are consecutive, 2131233453 to 2131233458.
     */
    public static int drawableUpperR2 = 2131233458;

    public static int drawableUpperS = 2131231497;

    public static int drawableUpperS0 = 2131232251;

    public static int drawableUpperS1 = 2131233050;

    public static int drawableUpperT = 2131231498;

    public static int drawableUpperT0 = 2131232252;

    public static int drawableUpperT1 = 2131233054;

    public static int drawableUpperU = 2131231500;

    public static int drawableUpperU0 = 2131232365;

    public static int drawableUpperU1 = 2131233056;

    public static int drawableUpperV = 2131231501;

    public static int drawableUpperV0 = 2131232465;

    public static int drawableUpperV1 = 2131233076;

    public static int drawableUpperW = 2131231528;

    public static int drawableUpperW0 = 2131232466;

    public static int drawableUpperW1 = 2131233082;

    public static int drawableUpperX = 2131231536;

    public static int drawableUpperX0 = 2131232526;

    public static int drawableUpperX1 = 2131233083;

    public static int drawableUpperY = 2131231540;

    public static int drawableUpperY0 = 2131232537;

    public static int drawableUpperY1 = 2131233094;

    /**
     * drawableUpperZ, 2131231581, is one below drawableLowerA0 at 2131231582, so the plain upper
     * series hands straight on to lower tier 0.
     */
    public static int drawableUpperZ = 2131231581;

    public static int drawableUpperZ0 = 2131232538;

    /**
     * drawableUpperZ1, 2131233098, is fourteen below drawableLowerA2 at 2131233112.
     */
    public static int drawableUpperZ1 = 2131233098;

    /**
     * The plain lower series holds the smallest values in the class, starting at 2131230806.
     */
    public static int drawableLowerA = 2131230806;

    public static int drawableLowerA0 = 2131231582;

    /**
     * Lower tier 1 runs A1 to D1 and E1 to H1 on consecutive values, 2131232539 to 2131232547,
     * with one value skipped between D1 and E1.
     */
    public static int drawableLowerA1 = 2131232539;

    public static int drawableLowerA2 = 2131233112;

    public static int drawableLowerB = 2131230823;

    public static int drawableLowerB0 = 2131231585;

    public static int drawableLowerB1 = 2131232540;

    public static int drawableLowerB2 = 2131233119;

    public static int drawableLowerC = 2131230828;

    public static int drawableLowerC0 = 2131231589;

    public static int drawableLowerC1 = 2131232541;

    public static int drawableLowerC2 = 2131233121;

    public static int drawableLowerD = 2131230829;

    public static int drawableLowerD0 = 2131231590;

    public static int drawableLowerD1 = 2131232542;

    public static int drawableLowerD2 = 2131233141;

    public static int drawableLowerE = 2131230830;

    public static int drawableLowerE0 = 2131231592;

    public static int drawableLowerE1 = 2131232544;

    public static int drawableLowerE2 = 2131233152;

    public static int drawableLowerF = 2131230847;

    public static int drawableLowerF0 = 2131231617;

    public static int drawableLowerF1 = 2131232545;

    public static int drawableLowerF2 = 2131233156;

    public static int drawableLowerG = 2131230850;

    public static int drawableLowerG0 = 2131231618;

    public static int drawableLowerG1 = 2131232546;

    public static int drawableLowerG2 = 2131233159;

    public static int drawableLowerH = 2131230852;

    public static int drawableLowerH0 = 2131231619;

    public static int drawableLowerH1 = 2131232547;

    public static int drawableLowerH2 = 2131233160;

    public static int drawableLowerI = 2131230861;

    public static int drawableLowerI0 = 2131231623;

    public static int drawableLowerI1 = 2131232626;

    public static int drawableLowerI2 = 2131233162;

    public static int drawableLowerJ = 2131230899;

    public static int drawableLowerJ0 = 2131231641;

    public static int drawableLowerJ1 = 2131232691;

    public static int drawableLowerJ2 = 2131233216;

    public static int drawableLowerK = 2131230900;

    public static int drawableLowerK0 = 2131231642;

    public static int drawableLowerK1 = 2131232709;

    public static int drawableLowerK2 = 2131233280;

    public static int drawableLowerL = 2131231109;

    public static int drawableLowerL0 = 2131231643;

    public static int drawableLowerL1 = 2131232727;

    public static int drawableLowerL2 = 2131233282;

    public static int drawableLowerM = 2131231110;

    public static int drawableLowerM0 = 2131231651;

    public static int drawableLowerM1 = 2131232736;

    public static int drawableLowerM2 = 2131233292;

    public static int drawableLowerN = 2131231113;

    public static int drawableLowerN0 = 2131231659;

    public static int drawableLowerN1 = 2131232739;

    public static int drawableLowerN2 = 2131233293;

    public static int drawableLowerO = 2131231129;

    public static int drawableLowerO0 = 2131231660;

    public static int drawableLowerO1 = 2131232750;

    public static int drawableLowerO2 = 2131233294;

    public static int drawableLowerP = 2131231132;

    public static int drawableLowerP0 = 2131231661;

    public static int drawableLowerP1 = 2131232759;

    public static int drawableLowerP2 = 2131233296;

    public static int drawableLowerQ = 2131231145;

    public static int drawableLowerQ0 = 2131231663;

    public static int drawableLowerQ1 = 2131232763;

    public static int drawableLowerQ2 = 2131233329;

    public static int drawableLowerR = 2131231157;

    public static int drawableLowerR0 = 2131231664;

    public static int drawableLowerR1 = 2131232780;

    public static int drawableLowerR2 = 2131233333;

    public static int drawableLowerS = 2131231158;

    public static int drawableLowerS0 = 2131231665;

    public static int drawableLowerS1 = 2131232853;

    public static int drawableLowerS2 = 2131233334;

    /**
     * drawableLowerT to drawableLowerW are consecutive, 2131231160 to 2131231163, and
     * drawableLowerS sits two below at 2131231158.
     */
    public static int drawableLowerT = 2131231160;

    public static int drawableLowerT0 = 2131231668;

    public static int drawableLowerT1 = 2131232856;

    /**
     * drawableLowerT2 to drawableLowerZ2 are seven consecutive values, 2131233363 to 2131233369.
     */
    public static int drawableLowerT2 = 2131233363;

    public static int drawableLowerU = 2131231161;

    public static int drawableLowerU0 = 2131231669;

    public static int drawableLowerU1 = 2131232859;

    public static int drawableLowerU2 = 2131233364;

    public static int drawableLowerV = 2131231162;

    public static int drawableLowerV0 = 2131231671;

    public static int drawableLowerV1 = 2131232864;

    public static int drawableLowerV2 = 2131233365;

    public static int drawableLowerW = 2131231163;

    public static int drawableLowerW0 = 2131231672;

    public static int drawableLowerW1 = 2131232867;

    public static int drawableLowerW2 = 2131233366;

    public static int drawableLowerX = 2131231176;

    public static int drawableLowerX0 = 2131231673;

    public static int drawableLowerX1 = 2131232868;

    public static int drawableLowerX2 = 2131233367;

    public static int drawableLowerY = 2131231256;

    public static int drawableLowerY0 = 2131231739;

    public static int drawableLowerY1 = 2131232871;

    public static int drawableLowerY2 = 2131233368;

    public static int drawableLowerZ = 2131231257;

    public static int drawableLowerZ0 = 2131231740;

    public static int drawableLowerZ1 = 2131232872;

    /**
     * drawableLowerZ2, 2131233369, is the last field declared. The upper tier 2 series that
     * follows it in value begins sixteen higher.
     */
    public static int drawableLowerZ2 = 2131233369;
    public static int DEFAULT_IMAGE = R.drawable.default_image;
    public static int accountChecked = R.drawable.account_checked;
    public static int accountUnchecked = R.drawable.account_unchecked;
    public static int addAvatar = R.drawable.add_avatar;
    public static int add_role_icon = R.drawable.add_role_icon;
    public static int arrow = R.drawable.arrow;
    public static int arrowDrawable = R.drawable.arrow_drawable;
    public static int arrow_dark = R.drawable.arrow_dark;
    public static int arrow_down_black_d5 = R.drawable.arrow_down_black_d5;
    public static int arrow_up_black = R.drawable.arrow_up_black;
    public static int backIconCollapsed = R.drawable.back_icon_collapsed;
    public static int backIconExpanded = R.drawable.back_icon_expanded;
    public static int bgHighlighted = R.drawable.bg_highlighted;
    public static int bgMuted = R.drawable.bg_muted;
    public static int bgNormal = R.drawable.bg_normal;
    public static int bg_role_card_compact = R.drawable.bg_role_card_compact;
    public static int bg_search_text = R.drawable.bg_search_text;
    public static int bg_search_text_style_one = R.drawable.bg_search_text_style_one;
    public static int bottom_panel_bg = R.drawable.bottom_panel_bg;
    public static int bottom_panel_bg_dark = R.drawable.bottom_panel_bg_dark;
    public static int cfIcon = R.drawable.cf_icon;
    public static int cftype_arrow_icon = R.drawable.cftype_arrow_icon;
    public static int checkIcon = R.drawable.check_icon;
    public static int dateGiftStateOneIcon = R.drawable.date_gift_state_one_icon;
    public static int dateGiftStateThreeIcon = R.drawable.date_gift_state_three_icon;
    public static int dateGiftStateTwoIcon = R.drawable.date_gift_state_two_icon;
    public static int dayGiftStateOneIcon = R.drawable.day_gift_state_one_icon;
    public static int dayGiftStateThreeIcon = R.drawable.day_gift_state_three_icon;
    public static int dayGiftStateTwoIcon = R.drawable.day_gift_state_two_icon;
    public static int decoratedBackground = R.drawable.decorated_background;
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int defaultBackground = R.drawable.default_background;
    public static int defaultRoleIcon = R.drawable.default_role_icon;
    public static int default_qr_code = R.drawable.default_qr_code;
    public static int default_role_icon = R.drawable.default_role_icon;
    public static int default_top_background = R.drawable.default_top_background;
    public static int discover_default_bg = R.drawable.discover_default_bg;
    public static int drawableLiving = R.drawable.drawable_living;
    public static int drawableSoon = R.drawable.drawable_soon;
    public static int empty_arrow = R.drawable.empty_arrow;
    public static int empty_arrow_dark = R.drawable.empty_arrow_dark;
    public static int entry_button_bg = R.drawable.entry_button_bg;
    public static int famous_more = R.drawable.famous_more;
    public static int friendMomentIcon = R.drawable.friend_moment_icon;
    public static int function_icon_default = R.drawable.function_icon_default;
    public static int gameMenuTip = R.drawable.game_menu_tip;
    public static int game_bg_10038 = R.drawable.game_bg_10038;
    public static int game_bg_20003 = R.drawable.game_bg_20003;
    public static int game_bg_default = R.drawable.game_bg_default;
    public static int game_icon_default = R.drawable.game_icon_default;
    public static int giftCurrentBackground = R.drawable.gift_current_background;
    public static int giftDefaultBackground = R.drawable.gift_default_background;
    public static int giftFailed = R.drawable.gift_failed;
    public static int giftReceived = R.drawable.gift_received;
    public static int giftStateZeroIcon = R.drawable.gift_state_zero_icon;
    public static int groupListBackground = R.drawable.group_list_background;
    public static int headIconAdd = R.drawable.head_icon_add;
    public static int headerExpandedBackground = R.drawable.header_expanded_background;
    public static int header_bg = R.drawable.header_bg;
    public static int header_bg_dark = R.drawable.header_bg_dark;
    public static int home_background = R.drawable.home_background;
    public static int home_header_back = R.drawable.home_header_back;
    public static int home_header_collapsed = R.drawable.home_header_collapsed;
    public static int home_header_expanded = R.drawable.home_header_expanded;
    public static int home_header_role_switch = R.drawable.home_header_role_switch;
    public static int ic_back_common = R.drawable.ic_back_common;
    public static int ic_bind_role = R.drawable.ic_bind_role;
    public static int ic_gender_female = R.drawable.ic_gender_female;
    public static int ic_gender_male = R.drawable.ic_gender_male;
    public static int ic_like_normal = R.drawable.ic_like_normal;
    public static int ic_like_selected = R.drawable.ic_like_selected;
    public static int ic_more = R.drawable.ic_more;
    public static int ic_no_role = R.drawable.ic_no_role;
    public static int ic_offline = R.drawable.ic_offline;
    public static int ic_online = R.drawable.ic_online;
    public static int ic_search_text = R.drawable.ic_search_text;
    public static int ic_search_text_style_one = R.drawable.ic_search_text_style_one;
    public static int iconBackDark = R.drawable.icon_back_dark;
    public static int iconBackLight = R.drawable.icon_back_light;
    public static int iconMoreDark = R.drawable.icon_more_dark;
    public static int iconMoreLight = R.drawable.icon_more_light;
    public static int iconSettingGather = R.drawable.icon_setting_gather;
    public static int iconSexFemale = R.drawable.icon_sex_female;
    public static int iconSexMale = R.drawable.icon_sex_male;
    public static int iconSubGameActive = R.drawable.icon_sub_game_active;
    public static int iconSubGameDefault = R.drawable.icon_sub_game_default;
    public static int icon_cf = R.drawable.icon_cf;
    public static int icon_cf_mobile = R.drawable.icon_cf_mobile;
    public static int icon_collected = R.drawable.icon_collected;
    public static int icon_number_0 = R.drawable.icon_number_0;
    public static int icon_number_1 = R.drawable.icon_number_1;
    public static int icon_number_2 = R.drawable.icon_number_2;
    public static int icon_number_3 = R.drawable.icon_number_3;
    public static int icon_number_4 = R.drawable.icon_number_4;
    public static int icon_number_5 = R.drawable.icon_number_5;
    public static int icon_number_6 = R.drawable.icon_number_6;
    public static int icon_number_7 = R.drawable.icon_number_7;
    public static int icon_number_8 = R.drawable.icon_number_8;
    public static int icon_number_9 = R.drawable.icon_number_9;
    public static int icon_sex_female = R.drawable.icon_sex_female;
    public static int icon_sex_male = R.drawable.icon_sex_male;
    public static int icon_share = R.drawable.icon_share;
    public static int icon_uncollected = R.drawable.icon_uncollected;
    public static int imagePlaceholder = R.drawable.image_placeholder;
    public static int indicatorNormal = R.drawable.indicator_normal;
    public static int indicatorSelected = R.drawable.indicator_selected;
    public static int listBackground = R.drawable.list_background;
    public static int locked_arrow = R.drawable.locked_arrow;
    public static int locked_arrow_dark = R.drawable.locked_arrow_dark;
    public static int mainRoleTag = R.drawable.main_role_tag;
    public static int main_account_bg = R.drawable.main_account_bg;
    public static int managerIconDrawable = R.drawable.manager_icon_drawable;
    public static int moment_publish_icon = R.drawable.moment_publish_icon;
    public static int moreIconCollapsed = R.drawable.more_icon_collapsed;
    public static int moreIconExpanded = R.drawable.more_icon_expanded;
    public static int netbarIconDrawable = R.drawable.netbar_icon_drawable;
    public static int notifyLargeIcon = R.drawable.notify_large_icon;
    public static int notifySmallIcon = R.drawable.notify_small_icon;
    public static int nz_header_background = R.drawable.nz_header_background;
    public static int offlineDot = R.drawable.offline_dot;
    public static int offline_dot = R.drawable.offline_dot;
    public static int offline_status_icon = R.drawable.offline_status_icon;
    public static int onlineDot = R.drawable.online_dot;
    public static int online_dot = R.drawable.online_dot;
    public static int online_status_icon = R.drawable.online_status_icon;
    public static int placeholderDrawable = R.drawable.placeholder_drawable;
    public static int progressDrawable = R.drawable.progress_drawable;
    public static int pushSwitchOff = R.drawable.push_switch_off;
    public static int pushSwitchOn = R.drawable.push_switch_on;
    public static int redDot = R.drawable.red_dot;
    public static int relatedWordsFooter = R.drawable.related_words_footer;
    public static int resultDrawBg = R.drawable.result_draw_bg;
    public static int resultLoseBg = R.drawable.result_lose_bg;
    public static int resultWinBg = R.drawable.result_win_bg;
    public static int roleAdded = R.drawable.role_added;
    public static int roleItemBackground = R.drawable.role_item_background;
    public static int roleNotAdded = R.drawable.role_not_added;
    public static int role_action_added_icon = R.drawable.role_action_added_icon;
    public static int role_action_not_added_icon = R.drawable.role_action_not_added_icon;
    public static int role_added_icon = R.drawable.role_added_icon;
    public static int role_card_bg_first = R.drawable.role_card_bg_first;
    public static int role_card_bg_other = R.drawable.role_card_bg_other;
    public static int role_card_default_bg = R.drawable.role_card_default_bg;
    public static int role_not_added_icon = R.drawable.role_not_added_icon;
    public static int role_public_off = R.drawable.role_public_off;
    public static int role_public_on = R.drawable.role_public_on;
    public static int round_rect_icon_bg = R.drawable.round_rect_icon_bg;
    public static int sex_female = R.drawable.sex_female;
    public static int sex_male = R.drawable.sex_male;
    public static int share_moments_icon = R.drawable.share_moments_icon;
    public static int share_qq_icon = R.drawable.share_qq_icon;
    public static int share_qzone_icon = R.drawable.share_qzone_icon;
    public static int share_save_icon = R.drawable.share_save_icon;
    public static int share_wechat_icon = R.drawable.share_wechat_icon;
    public static int share_weibo_icon = R.drawable.share_weibo_icon;
    public static int slideMenuItemBackground = R.drawable.slide_menu_item_background;
    public static int splash_background = R.drawable.splash_background;
    public static int statusBusy = R.drawable.status_busy;
    public static int statusFull = R.drawable.status_full;
    public static int statusIcon0 = R.drawable.status_icon0;
    public static int statusIcon1 = R.drawable.status_icon1;
    public static int statusIcon2 = R.drawable.status_icon2;
    public static int statusIcon3 = R.drawable.status_icon3;
    public static int statusNormal = R.drawable.status_normal;
    public static int statusSmooth = R.drawable.status_smooth;
    public static int streakLoseBg = R.drawable.streak_lose_bg;
    public static int streakWinBg = R.drawable.streak_win_bg;
    public static int sub_account_bg = R.drawable.sub_account_bg;
    public static int switchOff = R.drawable.switch_off;
    public static int switchOn = R.drawable.switch_on;
    public static int tabBackgroundDrawable = R.drawable.tab_background_drawable;
    public static int tab_red_dot = R.drawable.tab_red_dot;
    public static int tipBackground = R.drawable.tip_background;
    public static int titleArrowDown = R.drawable.title_arrow_down;
    public static int titleArrowUp = R.drawable.title_arrow_up;
    public static int toolbox_placeholder = R.drawable.toolbox_placeholder;
    public static int top_panel_bg = R.drawable.top_panel_bg;
    public static int top_panel_bg_dark = R.drawable.top_panel_bg_dark;
    public static int type_icon_10002 = R.drawable.type_icon_10002;
    public static int type_icon_10012 = R.drawable.type_icon_10012;
    public static int type_icon_10020 = R.drawable.type_icon_10020;
    public static int type_icon_10032 = R.drawable.type_icon_10032;
    public static int type_icon_20001 = R.drawable.type_icon_20001;
    public static int type_icon_common = R.drawable.type_icon_common;
    public static int type_icon_default = R.drawable.type_icon_default;
    public static int verify_error_icon = R.drawable.verify_error_icon;
    public static int verify_success_icon = R.drawable.verify_success_icon;
    public static int visitItemHighlightBg = R.drawable.visit_item_highlight_bg;
    public static int visitItemNormalBg = R.drawable.visit_item_normal_bg;
    public static int works_publish_icon = R.drawable.works_publish_icon;
    public static int works_publish_icon_dnf = R.drawable.works_publish_icon_dnf;
    public static int works_publish_icon_top = R.drawable.works_publish_icon_top;
}
