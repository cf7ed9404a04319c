/*
 * Holds seventy-two drawable resource ids for the info module as numbered public static fields,
 * all assigned in one static initializer. The fields are plain ints rather than final constants,
 * so reading one from another class triggers initialization of the whole class. After that, every
 * field keeps its value unless some code reassigns it. Numbering follows value order: each field
 * holds a larger id than the one before it.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 drawable 资源 id
 */
public abstract class InfoDrawableIds {
    /**
     * resourceId1 through resourceId16 are declared one per line and the rest are grouped, which
     * changes nothing about how they are assigned.
     */
    public static int resourceId1;
    public static int resourceId2;
    public static int resourceId3;
    public static int resourceId4;
    public static int resourceId5;
    public static int resourceId6;
    public static int resourceId7;
    public static int resourceId8;
    public static int resourceId9;
    public static int resourceId10;
    public static int resourceId11;
    public static int resourceId12;
    public static int resourceId13;
    public static int resourceId14;
    public static int resourceId15;
    public static int resourceId16;

    public static int resourceId17, resourceId18, resourceId19;
    public static int resourceId20;
    public static int resourceId21;

    public static int resourceId22;

    /**
     * Each multi-name line here declares ten fields, covering resourceId23 to resourceId72, and
     * every one is set individually in the static block.
     */
    public static int resourceId23, resourceId24, resourceId25, resourceId26, resourceId27, resourceId28, resourceId29, resourceId30, resourceId31, resourceId32;
    public static int resourceId33, resourceId34, resourceId35, resourceId36, resourceId37, resourceId38, resourceId39, resourceId40, resourceId41, resourceId42;

    public static int resourceId43, resourceId44, resourceId45, resourceId46, resourceId47, resourceId48, resourceId49, resourceId50, resourceId51, resourceId52;
    public static int resourceId53, resourceId54, resourceId55, resourceId56, resourceId57, resourceId58, resourceId59, resourceId60, resourceId61, resourceId62;
    public static int resourceId63, resourceId64, resourceId65, resourceId66, resourceId67, resourceId68, resourceId69, resourceId70, resourceId71, resourceId72;

    static {
        // Assignments run top to bottom in one pass; since nothing in the block reads another
        // field, reordering them would not change any value.
        resourceId1 = 2131230936;
        resourceId2 = 2131231107;
        resourceId3 = 2131231144;
        resourceId4 = 2131231152;

        resourceId5 = 2131231173;
        resourceId6 = 2131231174;
        resourceId7 = 2131231270;

        resourceId8 = 2131231318;
        resourceId9 = 2131231353;

        resourceId10 = 2131231387;
        resourceId11 = 2131231398;
        resourceId12 = 2131231402;

        resourceId13 = 2131231406;
        resourceId14 = 2131231496;
        resourceId15 = 2131231498;
        resourceId16 = 2131231502;

        resourceId17 = 2131231600;
        resourceId18 = 2131231601;
        // For example resourceId18 is 2131231601 and resourceId19 is 2131231868, a step of 267,
        // yet the ascending order still holds.
        resourceId19 = 2131231868;
        resourceId20 = 2131231969;

        resourceId21 = 2131231971;
        resourceId22 = 2131231974;

        resourceId23 = 2131231975;

        resourceId24 = 2131231987;
        resourceId25 = 2131231988;
        resourceId26 = 2131231989;
        resourceId27 = 2131231993;
        resourceId28 = 2131231994;

        resourceId29 = 2131231997;
        resourceId30 = 2131231998;
        resourceId31 = 2131232000;
        resourceId32 = 2131232001;
        resourceId33 = 2131232011;

        resourceId34 = 2131232013;
        resourceId35 = 2131232014;
        resourceId36 = 2131232053;
        resourceId37 = 2131232054;
        resourceId38 = 2131232055;

        resourceId39 = 2131232056;
        resourceId40 = 2131232102;
        resourceId41 = 2131232103;
        resourceId42 = 2131232104;
        resourceId43 = 2131232108;

        resourceId44 = 2131232110;
        resourceId45 = 2131232116;
        // The step from resourceId45 to resourceId46 is the widest in the class at 647; lookups by
        // field name are unaffected by such gaps.
        resourceId46 = 2131232763;
        resourceId47 = 2131232780;
        resourceId48 = 2131232782;

        resourceId49 = 2131232783;
        resourceId50 = 2131232785;
        resourceId51 = 2131232786;
        resourceId52 = 2131232787;
        resourceId53 = 2131232919;

        resourceId54 = 2131232957;
        resourceId55 = 2131232969;
        resourceId56 = 2131232970;
        resourceId57 = 2131232998;
        resourceId58 = 2131232999;

        resourceId59 = 2131233000;
        resourceId60 = 2131233005;
        resourceId61 = 2131233006;
        resourceId62 = 2131233007;

        resourceId63 = 2131233008;
        resourceId64 = 2131233009;
        resourceId65 = 2131233013;
        resourceId66 = 2131233016;
        resourceId67 = 2131233019;
        resourceId68 = 2131233023;
        resourceId69 = 2131233050;
        resourceId70 = 2131233051;
        resourceId71 = 2131233120;

        // resourceId72 is the last assignment; once this block finishes, every field in the class
        // holds its final value for as long as nothing reassigns it.
        resourceId72 = 2131233231;
    }
    public static int actionTagIcon = R.drawable.action_tag_icon;
    public static int arrowDrawableId = R.drawable.arrow_drawable_id;
    public static int bannerPlaceholder = R.drawable.banner_placeholder;
    public static int cfTitleArrow = R.drawable.cf_title_arrow;
    public static int channelIconDarkStyle = R.drawable.channel_icon_dark_style;
    public static int channelIconNormal = R.drawable.channel_icon_normal;
    public static int channelSelectIcon = R.drawable.channel_select_icon;
    public static int channelUpdateDot = R.drawable.channel_update_dot;
    public static int collectedIcon = R.drawable.collected_icon;
    public static int commentDrawableId = R.drawable.comment_drawable_id;
    public static int course_detail_bg_alt = R.drawable.course_detail_bg_alt;
    public static int course_detail_bg_default = R.drawable.course_detail_bg_default;
    public static int danmuFull = R.drawable.danmu_full;
    public static int danmuHalf = R.drawable.danmu_half;
    public static int danmuOff = R.drawable.danmu_off;
    public static int defaultActiveIcon = R.drawable.default_active_icon;
    public static int defaultGameIcon = R.drawable.default_game_icon;
    public static int defaultImage = R.drawable.default_image;
    public static int default_image = R.drawable.default_image;
    public static int disabledBackground = R.drawable.disabled_background;
    public static int dnfCommentIcon = R.drawable.dnf_comment_icon;
    public static int dnfLikeIcon = R.drawable.dnf_like_icon;
    public static int dnfLikedIcon = R.drawable.dnf_liked_icon;
    public static int enabledBackground = R.drawable.enabled_background;
    public static int firstItemBackground = R.drawable.first_item_background;
    public static int followTabRedDot = R.drawable.follow_tab_red_dot;
    public static int gameIcon10011 = R.drawable.game_icon10011;
    public static int gameIcon10038 = R.drawable.game_icon10038;
    public static int gameIcon20003 = R.drawable.game_icon20003;
    public static int hallpic_icon_ashamed = R.drawable.hallpic_icon_ashamed;
    public static int indicator_normal = R.drawable.indicator_normal;
    public static int indicator_selected = R.drawable.indicator_selected;
    public static int info_link_default_icon = R.drawable.info_link_default_icon;
    public static int leagueBannerPlaceholder = R.drawable.league_banner_placeholder;
    public static int leagueBannerPlaceholderAlt = R.drawable.league_banner_placeholder_alt;
    public static int leagueFinishedBg = R.drawable.league_finished_bg;
    public static int leagueLiveBg = R.drawable.league_live_bg;
    public static int leagueLiveIcon = R.drawable.league_live_icon;
    public static int leagueRemindBg = R.drawable.league_remind_bg;
    public static int leagueRemindedBg = R.drawable.league_reminded_bg;
    public static int leagueSoonIcon = R.drawable.league_soon_icon;
    public static int likeDrawableId = R.drawable.like_drawable_id;
    public static int likeIcon = R.drawable.like_icon;
    public static int like_team_a_disabled = R.drawable.like_team_a_disabled;
    public static int like_team_a_selected = R.drawable.like_team_a_selected;
    public static int like_team_b_disabled = R.drawable.like_team_b_disabled;
    public static int like_team_b_selected = R.drawable.like_team_b_selected;
    public static int likedDrawableId = R.drawable.liked_drawable_id;
    public static int likedIcon = R.drawable.liked_icon;
    public static int liveBackground = R.drawable.live_background;
    public static int mutedIcon = R.drawable.muted_icon;
    public static int navMenuIcon = R.drawable.nav_menu_icon;
    public static int pinIcon = R.drawable.pin_icon;
    public static int placeholderDrawableId = R.drawable.placeholder_drawable_id;
    public static int resLowerE0 = R.drawable.res_lower_e0;
    public static int resLowerF0 = R.drawable.res_lower_f0;
    public static int resLowerL0 = R.drawable.res_lower_l0;
    public static int resLowerQ = R.drawable.res_lower_q;
    public static int resUpperH = R.drawable.res_upper_h;
    public static int resUpperI = R.drawable.res_upper_i;
    public static int searchBarBgDarkStyle = R.drawable.search_bar_bg_dark_style;
    public static int searchBarBgNormal = R.drawable.search_bar_bg_normal;
    public static int searchIcon = R.drawable.search_icon;
    public static int shareIcon = R.drawable.share_icon;
    public static int speedIpForeground = R.drawable.speed_ip_foreground;
    public static int tabBackground = R.drawable.tab_background;
    public static int tabIndicatorCf = R.drawable.tab_indicator_cf;
    public static int tabIndicatorDark = R.drawable.tab_indicator_dark;
    public static int tabIndicatorDefault = R.drawable.tab_indicator_default;
    public static int tabIndicatorNormal = R.drawable.tab_indicator_normal;
    public static int tabIndicatorSelected = R.drawable.tab_indicator_selected;
    public static int tabRedDot = R.drawable.tab_red_dot;
    public static int teamLogoDefault = R.drawable.team_logo_default;
    public static int titleArrow = R.drawable.title_arrow;
    public static int titleBackground = R.drawable.title_background;
    public static int topLabel = R.drawable.top_label;
    public static int uncollectedIcon = R.drawable.uncollected_icon;
    public static int unlikedDrawableId = R.drawable.unliked_drawable_id;
    public static int unmutedIcon = R.drawable.unmuted_icon;
    public static int videoIconDefault = R.drawable.video_icon_default;
    public static int videoPlaceholder = R.drawable.video_placeholder;
    public static int viewDrawableId = R.drawable.view_drawable_id;
    public static int voteTagDrawableId = R.drawable.vote_tag_drawable_id;
}
