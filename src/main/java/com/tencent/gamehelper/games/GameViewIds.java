/*
 * Copies view id values from R.id into 97 public static fields in two families. viewX and viewXAlt
 * take R.id.pd_layout_view_x and R.id.pd_layout_view_alt_x, while viewLowerX and viewLowerXAlt
 * take R.id.view_x and R.id.view_alt_x. Each field is assigned once, when GameViewIds is
 * initialized, and does not follow later changes to the R.id field it came from. The fields are
 * not final, so callers can reassign them, and they cannot be used as switch case labels.
 */
package com.tencent.gamehelper.games;

public abstract class GameViewIds {
    /**
     * Letters A through S each have a plain field and an Alt field: 19 pairs, or 38 fields.
     */
    public static int viewA = R.id.pd_layout_view_a;
    /**
     * An Alt field reads the id whose name puts alt_ before the letter, for example
     * pd_layout_view_alt_a rather than pd_layout_view_a_alt.
     */
    public static int viewAAlt = R.id.pd_layout_view_alt_a;
    public static int viewB = R.id.pd_layout_view_b;
    public static int viewBAlt = R.id.pd_layout_view_alt_b;
    public static int viewC = R.id.pd_layout_view_c;
    public static int viewCAlt = R.id.pd_layout_view_alt_c;
    public static int viewD = R.id.pd_layout_view_d;
    public static int viewDAlt = R.id.pd_layout_view_alt_d;
    public static int viewE = R.id.pd_layout_view_e;
    public static int viewEAlt = R.id.pd_layout_view_alt_e;
    public static int viewF = R.id.pd_layout_view_f;
    public static int viewFAlt = R.id.pd_layout_view_alt_f;
    public static int viewG = R.id.pd_layout_view_g;
    public static int viewGAlt = R.id.pd_layout_view_alt_g;
    public static int viewH = R.id.pd_layout_view_h;
    public static int viewHAlt = R.id.pd_layout_view_alt_h;
    public static int viewI = R.id.pd_layout_view_i;
    public static int viewIAlt = R.id.pd_layout_view_alt_i;
    public static int viewJ = R.id.pd_layout_view_j;
    public static int viewJAlt = R.id.pd_layout_view_alt_j;
    public static int viewK = R.id.pd_layout_view_k;
    public static int viewKAlt = R.id.pd_layout_view_alt_k;
    public static int viewL = R.id.pd_layout_view_l;
    public static int viewLAlt = R.id.pd_layout_view_alt_l;
    public static int viewM = R.id.pd_layout_view_m;
    public static int viewMAlt = R.id.pd_layout_view_alt_m;
    public static int viewN = R.id.pd_layout_view_n;
    public static int viewNAlt = R.id.pd_layout_view_alt_n;
    public static int viewO = R.id.pd_layout_view_o;
    public static int viewOAlt = R.id.pd_layout_view_alt_o;
    public static int viewP = R.id.pd_layout_view_p;
    public static int viewPAlt = R.id.pd_layout_view_alt_p;
    public static int viewQ = R.id.pd_layout_view_q;
    public static int viewQAlt = R.id.pd_layout_view_alt_q;
    public static int viewR = R.id.pd_layout_view_r;
    public static int viewRAlt = R.id.pd_layout_view_alt_r;
    public static int viewS = R.id.pd_layout_view_s;
    public static int viewSAlt = R.id.pd_layout_view_alt_s;
    /**
     * From T to Z only the plain field exists; there is no viewTAlt through viewZAlt, so there is
     * no Alt id for these letters. The first family therefore has 38 + 7 = 45 fields.
     */
    public static int viewT = R.id.pd_layout_view_t;
    public static int viewU = R.id.pd_layout_view_u;
    public static int viewV = R.id.pd_layout_view_v;
    public static int viewW = R.id.pd_layout_view_w;
    public static int viewX = R.id.pd_layout_view_x;
    public static int viewY = R.id.pd_layout_view_y;
    public static int viewZ = R.id.pd_layout_view_z;

    /**
     * In this family every letter A to Z has both forms, 26 pairs or 52 fields, giving 45 + 52 =
     * 97 fields in all. The Lower in the field name is not part of the id name: viewLowerA reads
     * R.id.view_a.
     */
    public static int viewLowerA = R.id.view_a;
    public static int viewLowerAAlt = R.id.view_alt_a;
    public static int viewLowerB = R.id.view_b;
    public static int viewLowerBAlt = R.id.view_alt_b;
    public static int viewLowerC = R.id.view_c;
    public static int viewLowerCAlt = R.id.view_alt_c;
    public static int viewLowerD = R.id.view_d;
    public static int viewLowerDAlt = R.id.view_alt_d;
    public static int viewLowerE = R.id.view_e;
    public static int viewLowerEAlt = R.id.view_alt_e;
    public static int viewLowerF = R.id.view_f;
    public static int viewLowerFAlt = R.id.view_alt_f;
    public static int viewLowerG = R.id.view_g;
    public static int viewLowerGAlt = R.id.view_alt_g;
    public static int viewLowerH = R.id.view_h;
    public static int viewLowerHAlt = R.id.view_alt_h;
    public static int viewLowerI = R.id.view_i;
    public static int viewLowerIAlt = R.id.view_alt_i;
    public static int viewLowerJ = R.id.view_j;
    public static int viewLowerJAlt = R.id.view_alt_j;
    public static int viewLowerK = R.id.view_k;
    public static int viewLowerKAlt = R.id.view_alt_k;
    public static int viewLowerL = R.id.view_l;
    public static int viewLowerLAlt = R.id.view_alt_l;
    public static int viewLowerM = R.id.view_m;
    public static int viewLowerMAlt = R.id.view_alt_m;
    public static int viewLowerN = R.id.view_n;
    public static int viewLowerNAlt = R.id.view_alt_n;
    public static int viewLowerO = R.id.view_o;
    public static int viewLowerOAlt = R.id.view_alt_o;
    public static int viewLowerP = R.id.view_p;
    public static int viewLowerPAlt = R.id.view_alt_p;
    public static int viewLowerQ = R.id.view_q;
    public static int viewLowerQAlt = R.id.view_alt_q;
    public static int viewLowerR = R.id.view_r;
    public static int viewLowerRAlt = R.id.view_alt_r;
    public static int viewLowerS = R.id.view_s;
    public static int viewLowerSAlt = R.id.view_alt_s;
    public static int viewLowerT = R.id.view_t;
    public static int viewLowerTAlt = R.id.view_alt_t;
    public static int viewLowerU = R.id.view_u;
    public static int viewLowerUAlt = R.id.view_alt_u;
    public static int viewLowerV = R.id.view_v;
    public static int viewLowerVAlt = R.id.view_alt_v;
    public static int viewLowerW = R.id.view_w;
    public static int viewLowerWAlt = R.id.view_alt_w;
    public static int viewLowerX = R.id.view_x;
    public static int viewLowerXAlt = R.id.view_alt_x;
    public static int viewLowerY = R.id.view_y;
    public static int viewLowerYAlt = R.id.view_alt_y;
    public static int viewLowerZ = R.id.view_z;
    /**
     * This is the last field. Adding a letter to this family takes both a plain line and an Alt
     * line to keep every letter paired.
     */
    public static int viewLowerZAlt = R.id.view_alt_z;
    public static int announcement = R.id.announcement;
    public static int areaName = R.id.area_name;
    public static int arrowIcon = R.id.arrow_icon;
    public static int avatarHint = R.id.avatar_hint;
    public static int bagButton = R.id.bag_button;
    public static int battleHeroIcon1 = R.id.battle_hero_icon1;
    public static int battleHeroIcon2 = R.id.battle_hero_icon2;
    public static int battleKda = R.id.battle_kda;
    public static int battleList = R.id.battle_list;
    public static int battleLogo = R.id.battle_logo;
    public static int battleName = R.id.battle_name;
    public static int battleRank = R.id.battle_rank;
    public static int battleWinRate = R.id.battle_win_rate;
    public static int calendarButton = R.id.calendar_button;
    public static int cardBackground = R.id.card_background;
    public static int contentLayout = R.id.content_layout;
    public static int coupleContainer = R.id.couple_container;
    public static int coupleIcon = R.id.couple_icon;
    public static int coupleName = R.id.couple_name;
    public static int couplePanel = R.id.couple_panel;
    public static int couplePoints = R.id.couple_points;
    public static int couponAction = R.id.coupon_action;
    public static int couponAmount = R.id.coupon_amount;
    public static int couponContainer = R.id.coupon_container;
    public static int couponDesc = R.id.coupon_desc;
    public static int couponDivider = R.id.coupon_divider;
    public static int couponExpiry = R.id.coupon_expiry;
    public static int couponRoot = R.id.coupon_root;
    public static int emptyStub = R.id.empty_stub;
    public static int emptyText = R.id.empty_text;
    public static int equipContainer = R.id.equip_container;
    public static int exploitsButton = R.id.exploits_button;
    public static int frame = R.id.frame;
    public static int headerImage = R.id.header_image;
    public static int list_view = R.id.list_view;
    public static int loginButton = R.id.login_button;
    public static int loginGroup = R.id.login_group;
    public static int mallEntry = R.id.mall_entry;
    public static int matchListText = R.id.match_list_text;
    public static int matchListToggle = R.id.match_list_toggle;
    public static int moreButton = R.id.more_button;
    public static int noRoleGroup = R.id.no_role_group;
    public static int page_tab_fragment_list = R.id.page_tab_fragment_list;
    public static int privilegeAction = R.id.privilege_action;
    public static int privilegeAnchor = R.id.privilege_anchor;
    public static int privilegeAttract = R.id.privilege_attract;
    public static int privilegeCar = R.id.privilege_car;
    public static int privilegeCollection = R.id.privilege_collection;
    public static int privilegeContainer = R.id.privilege_container;
    public static int privilegeDesc = R.id.privilege_desc;
    public static int privilegeIcon = R.id.privilege_icon;
    public static int privilegeIcon1 = R.id.privilege_icon1;
    public static int privilegeIcon2 = R.id.privilege_icon2;
    public static int privilegeIcon3 = R.id.privilege_icon3;
    public static int privilegeIcon4 = R.id.privilege_icon4;
    public static int privilegeIcon5 = R.id.privilege_icon5;
    public static int privilegeIcon6 = R.id.privilege_icon6;
    public static int privilegePet = R.id.privilege_pet;
    public static int privilegeRow1 = R.id.privilege_row1;
    public static int privilegeRow2 = R.id.privilege_row2;
    public static int privilegeRow3 = R.id.privilege_row3;
    public static int privilegeRow4 = R.id.privilege_row4;
    public static int privilegeRow5 = R.id.privilege_row5;
    public static int privilegeRow6 = R.id.privilege_row6;
    public static int privilegeSubValue = R.id.privilege_sub_value;
    public static int privilegeTag = R.id.privilege_tag;
    public static int privilegeToggle = R.id.privilege_toggle;
    public static int privilegeTopLevel = R.id.privilege_top_level;
    public static int privilegeValue = R.id.privilege_value;
    public static int recentInfoTag = R.id.recent_info_tag;
    public static int rechargeButton = R.id.recharge_button;
    public static int rechargeEntry = R.id.recharge_entry;
    public static int refresh_layout = R.id.refresh_layout;
    public static int roleArea = R.id.role_area;
    public static int roleAreaInfo = R.id.role_area_info;
    public static int roleAvatar = R.id.role_avatar;
    public static int roleBadge = R.id.role_badge;
    public static int roleCardContent = R.id.role_card_content;
    public static int roleCardImage = R.id.role_card_image;
    public static int roleCardSubtitle = R.id.role_card_subtitle;
    public static int roleCardTitle = R.id.role_card_title;
    public static int roleDetail = R.id.role_detail;
    public static int roleGroup = R.id.role_group;
    public static int roleLevel = R.id.role_level;
    public static int roleName = R.id.role_name;
    public static int roleNameText = R.id.role_name_text;
    public static int roleRankIcon = R.id.role_rank_icon;
    public static int roleRetry = R.id.role_retry;
    public static int roleSeason = R.id.role_season;
    public static int state_layout = R.id.state_layout;
    public static int teamDuty = R.id.team_duty;
    public static int teamIcon = R.id.team_icon;
    public static int teamName = R.id.team_name;
    public static int teamPanel = R.id.team_panel;
    public static int teamScore = R.id.team_score;
    public static int uploadPicButton = R.id.upload_pic_button;
}
