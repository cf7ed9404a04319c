/*
 * Holds this module's drawable resource ids, each 0x7f080000 (2131230720) plus the entry in the
 * name's last four hex digits. The fields are not in value order. An ascending run starts the
 * class, two more runs interleave in the middle, and a last run ends just below where the first
 * one began.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Drawable resource ids of this module.
 */
public abstract class DrawableRes {
    /**
     * Entry 0x38e is 910, so this field holds 2131230720 + 910 = 2131231630, and the first run
     * climbs from here to 0x946.
     */
    public static int drawable_7f08038e = 2131231630;
    public static int drawable_7f08038f = 2131231631;
    public static int drawable_7f08039d = 2131231645;
    public static int drawable_7f0803a0 = 2131231648;
    public static int drawable_7f0803a2 = 2131231650;
    public static int drawable_7f08042d = 2131231789;
    public static int drawable_7f080451 = 2131231825;
    public static int drawable_7f080457 = 2131231831;
    public static int drawable_7f08048a = 2131231882;
    public static int drawable_7f0804a8 = 2131231912;
    public static int drawable_7f0804fb = 2131231995;
    public static int drawable_7f080606 = 2131232262;
    public static int drawable_7f080607 = 2131232263;
    public static int drawable_7f080686 = 2131232390;
    public static int drawable_7f0806d6 = 2131232470;
    public static int drawable_7f0806d8 = 2131232472;
    public static int drawable_7f0806fd = 2131232509;
    public static int drawable_7f0807ec = 2131232748;
    public static int drawable_7f0807ed = 2131232749;
    public static int drawable_7f0807fb = 2131232763;
    public static int drawable_7f08084c = 2131232844;
    public static int drawable_7f08084d = 2131232845;
    public static int drawable_7f0808b8 = 2131232952;
    public static int drawable_7f0808c9 = 2131232969;
    public static int drawable_7f0808ca = 2131232970;
    public static int drawable_7f080946 = 2131233094;
    /**
     * From here, low and high entries alternate line by line: this field takes entry 0x0db (219,
     * value 2131230939), and the next line continues the high run with 0x957.
     */
    public static int drawable_7f0800db = 2131230939;
    public static int drawable_7f080957 = 2131233111;
    /**
     * Entry 0x0dc is one above the 0x0db two lines up and holds 2131230940.
     */
    public static int drawable_7f0800dc = 2131230940;
    public static int drawable_7f080958 = 2131233112;
    public static int drawable_7f08018e = 2131231118;
    public static int drawable_7f080963 = 2131233123;
    public static int drawable_7f08018f = 2131231119;
    public static int drawable_7f080965 = 2131233125;
    public static int drawable_7f080190 = 2131231120;
    public static int drawable_7f080985 = 2131233157;
    public static int drawable_7f080191 = 2131231121;
    public static int drawable_7f080986 = 2131233158;
    public static int drawable_7f0801d8 = 2131231192;
    public static int drawable_7f0809d5 = 2131233237;
    public static int drawable_7f0801db = 2131231195;
    public static int drawable_7f080a00 = 2131233280;
    public static int drawable_7f08025f = 2131231327;
    public static int drawable_7f080a01 = 2131233281;
    public static int drawable_7f080266 = 2131231334;
    public static int drawable_7f080a02 = 2131233282;
    public static int drawable_7f08026a = 2131231338;
    public static int drawable_7f080a03 = 2131233283;
    public static int drawable_7f08026b = 2131231339;
    public static int drawable_7f080a05 = 2131233285;
    public static int drawable_7f08029a = 2131231386;
    public static int drawable_7f080a06 = 2131233286;
    /**
     * The high run ended at 0xa06 on the line above, so from here only the low run continues,
     * rising from 0x29e.
     */
    public static int drawable_7f08029e = 2131231390;
    public static int drawable_7f0802a1 = 2131231393;
    public static int drawable_7f0802a4 = 2131231396;
    public static int drawable_7f0802cb = 2131231435;
    public static int drawable_7f0802cc = 2131231436;
    public static int drawable_7f0802ce = 2131231438;
    public static int drawable_7f080302 = 2131231490;
    public static int drawable_7f080303 = 2131231491;
    public static int drawable_7f080311 = 2131231505;
    public static int drawable_7f080330 = 2131231536;
    public static int drawable_7f08035d = 2131231581;
    public static int drawable_7f08035e = 2131231582;
    /**
     * Entry 0x38b is 907, giving 2131231627, and it closes the low run just below
     * drawable_7f08038e at the top of the class.
     */
    public static int drawable_7f08038b = 2131231627;
    public static int DEFAULT_MENU_ICON = R.drawable.default_menu_icon;
    public static int DNF_DEFAULT_BG = R.drawable.dnf_default_bg;
    public static int DNF_ICON_MODE1_GAME10014 = R.drawable.dnf_icon_mode1_game10014;
    public static int DNF_ICON_MODE1_OTHER = R.drawable.dnf_icon_mode1_other;
    public static int DNF_ICON_MODE2_GAME10014 = R.drawable.dnf_icon_mode2_game10014;
    public static int DNF_ICON_MODE2_OTHER = R.drawable.dnf_icon_mode2_other;
    public static int DNF_SUB_GAME_BG = R.drawable.dnf_sub_game_bg;
    public static int SPEED_ICON_GAME10013 = R.drawable.speed_icon_game10013;
    public static int SPEED_ICON_OTHER = R.drawable.speed_icon_other;
    public static int bg_role_checked = R.drawable.bg_role_checked;
    public static int bg_role_unchecked = R.drawable.bg_role_unchecked;
    public static int bg_team_full_button = R.drawable.bg_team_full_button;
    public static int bg_team_join_button = R.drawable.bg_team_join_button;
    public static int bg_title_default = R.drawable.bg_title_default;
    public static int bg_title_link = R.drawable.bg_title_link;
    public static int buttonIcon = R.drawable.button_icon;
    public static int buttonLeftBackground = R.drawable.button_left_background;
    public static int buttonRightBackground = R.drawable.button_right_background;
    public static int buttonSingleBackground = R.drawable.button_single_background;
    public static int comment_liked = R.drawable.comment_liked;
    public static int comment_not_liked = R.drawable.comment_not_liked;
    public static int communityOnlineSelectedDrawable = R.drawable.community_online_selected_drawable;
    public static int defaultImage = R.drawable.default_image;
    public static int defaultPlaceholder = R.drawable.default_placeholder;
    public static int defaultSkinResId = R.drawable.default_skin_res_id;
    public static int default_image = R.drawable.default_image;
    public static int default_image_secondary = R.drawable.default_image_secondary;
    public static int downloadButtonComplete = R.drawable.download_button_complete;
    public static int downloadButtonError = R.drawable.download_button_error;
    public static int downloadButtonLaunch = R.drawable.download_button_launch;
    public static int downloadButtonNormal = R.drawable.download_button_normal;
    public static int downloadButtonProgress = R.drawable.download_button_progress;
    public static int fallbackBackground = R.drawable.fallback_background;
    public static int femaleBadge = R.drawable.female_badge;
    public static int gameOnlineSelectedDrawable = R.drawable.game_online_selected_drawable;
    public static int ic_add_member = R.drawable.ic_add_member;
    public static int ic_tag_default = R.drawable.ic_tag_default;
    public static int ic_title_arrow = R.drawable.ic_title_arrow;
    public static int indicator_normal = R.drawable.indicator_normal;
    public static int indicator_selected = R.drawable.indicator_selected;
    public static int leftButtonBackground = R.drawable.left_button_background;
    public static int likedIcon = R.drawable.liked_icon;
    public static int maleBadge = R.drawable.male_badge;
    public static int offlineSelectedDrawable = R.drawable.offline_selected_drawable;
    public static int offlineStatusDrawable = R.drawable.offline_status_drawable;
    public static int onlineStatusDrawable = R.drawable.online_status_drawable;
    public static int popupLastItemBg = R.drawable.popup_last_item_bg;
    public static int popupSingleItemBg = R.drawable.popup_single_item_bg;
    public static int presetAvatar = R.drawable.preset_avatar;
    public static int presetAvatarAlt = R.drawable.preset_avatar_alt;
    public static int progressDrawable = R.drawable.progress_drawable;
    public static int publishMenuBackground = R.drawable.publish_menu_background;
    public static int resUpperD = R.drawable.res_upper_d;
    public static int resUpperE = R.drawable.res_upper_e;
    public static int resUpperO = R.drawable.res_upper_o;
    public static int rightButtonBackground = R.drawable.right_button_background;
    public static int roleSwitchArrow = R.drawable.role_switch_arrow;
    public static int sexBadgeFemale = R.drawable.sex_badge_female;
    public static int sexBadgeMale = R.drawable.sex_badge_male;
    public static int singleButtonBackground = R.drawable.single_button_background;
    public static int tabIndicatorDot = R.drawable.tab_indicator_dot;
    public static int unlikedIcon = R.drawable.unliked_icon;
}
