/*
 * Holds fifty-one public static int fields in two series, stringUpperA to stringUpperY and
 * stringLowerA to stringLowerZ. Within each series the values rise in letter order, and every
 * lower value sits below every upper one.
 */
package com.tencent.gamehelper;

public abstract class ResStrings {

    /**
     * Like every field here, these are non-final statics. A change made at run time is seen by
     * every reader, and none is a compile-time constant.
     */
    public static int stringUpperA = 2131099960;

    public static int stringUpperB = 2131099961;

    /**
     * stringUpperC to stringUpperF take four consecutive values, 2131100025 to 2131100028, while
     * neighbours such as B and C are far apart. No field can be derived from another by a fixed
     * offset.
     */
    public static int stringUpperC = 2131100025;

    public static int stringUpperD = 2131100026;

    public static int stringUpperE = 2131100027;

    public static int stringUpperF = 2131100028;

    public static int stringUpperG = 2131100124;

    public static int stringUpperH = 2131100143;

    public static int stringUpperI = 2131100144;

    public static int stringUpperJ = 2131100152;

    public static int stringUpperK = 2131100153;

    public static int stringUpperL = 2131100172;

    public static int stringUpperM = 2131100327;

    public static int stringUpperN = 2131100328;

    public static int stringUpperO = 2131100376;

    public static int stringUpperP = 2131100380;

    public static int stringUpperQ = 2131100388;

    public static int stringUpperR = 2131100430;

    public static int stringUpperS = 2131100441;

    public static int stringUpperT = 2131100443;

    public static int stringUpperU = 2131100460;

    public static int stringUpperV = 2131100505;

    public static int stringUpperW = 2131100506;

    public static int stringUpperX = 2131100574;

    public static int stringUpperY = 2131100606;

    /**
     * The lower series starts at 2131099651 and ends with stringLowerZ at 2131099919, still below
     * stringUpperA at 2131099960.
     */
    public static int stringLowerA = 2131099651;

    public static int stringLowerB = 2131099653;

    public static int stringLowerC = 2131099657;

    public static int stringLowerD = 2131099690;

    public static int stringLowerE = 2131099769;

    public static int stringLowerF = 2131099778;

    public static int stringLowerG = 2131099810;

    public static int stringLowerH = 2131099812;

    public static int stringLowerI = 2131099825;

    public static int stringLowerJ = 2131099834;

    public static int stringLowerK = 2131099837;

    public static int stringLowerL = 2131099838;

    public static int stringLowerM = 2131099842;

    public static int stringLowerN = 2131099844;

    public static int stringLowerO = 2131099858;

    public static int stringLowerP = 2131099860;

    public static int stringLowerQ = 2131099871;

    public static int stringLowerR = 2131099879;

    public static int stringLowerS = 2131099880;

    public static int stringLowerT = 2131099881;

    public static int stringLowerU = 2131099887;

    public static int stringLowerV = 2131099897;

    public static int stringLowerW = 2131099899;

    public static int stringLowerX = 2131099902;

    public static int stringLowerY = 2131099904;

    public static int stringLowerZ = 2131099919;
    public static int accountItemBackground = R.drawable.account_item_background;
    public static int accountTextColor = R.color.account_text_color;
    public static int actionRolesChanged = R.string.action_roles_changed;
    public static int appScheme = R.string.app_scheme;
    public static int app_name = R.color.app_name;
    public static int avatarBorderColor = R.color.avatar_border_color;
    public static int black_fragment_tip = R.color.black_fragment_tip;
    public static int bound_phone_tip = R.string.bound_phone_tip;
    public static int cardNormalBackground = R.drawable.card_normal_background;
    public static int cardPressedBackground = R.drawable.card_pressed_background;
    public static int cfTabIndicatorBackground = R.drawable.cf_tab_indicator_background;
    public static int circleCountHighlight = R.color.circle_count_highlight;
    public static int color_search_hint = R.color.color_search_hint;
    public static int color_search_hint_style_one = R.color.color_search_hint_style_one;
    public static int confirmText = R.color.confirm_text;
    public static int countText = R.color.count_text;
    public static int default_nickname_color = R.color.default_nickname_color;
    public static int del_blacklist_tip = R.color.del_blacklist_tip;
    public static int dialog_confirm_color = R.color.dialog_confirm_color;
    public static int exitTextColor = R.color.exit_text_color;
    public static int feedBgDefault = R.color.feed_bg_default;
    public static int feedBgGame1001 = R.color.feed_bg_game1001;
    public static int feedBgGame1002 = R.color.feed_bg_game1002;
    public static int footerLoadedAll = R.string.footer_loaded_all;
    public static int footerLoading = R.string.footer_loading;
    public static int functionTextColor = R.color.function_text_color;
    public static int gameChannelKey = R.string.game_channel_key;
    public static int giftReceiveFailed = R.string.gift_receive_failed;
    public static int giftReceived = R.string.gift_received;
    public static int giftStateTwoBackground = R.drawable.gift_state_two_background;
    public static int highlight = R.color.highlight;
    public static int matchCloseTips = R.string.match_close_tips;
    public static int matchOpenTips = R.string.match_open_tips;
    public static int match_lose = R.color.match_lose;
    public static int match_win = R.color.match_win;
    public static int notifyChannelId = R.string.notify_channel_id;
    public static int notifyChannelName = R.string.notify_channel_name;
    public static int pagerBackground = R.color.pager_background;
    public static int qrcode_share_url = R.color.qrcode_share_url;
    public static int rank_score_normal = R.color.rank_score_normal;
    public static int rank_score_up = R.color.rank_score_up;
    public static int recent_visitor_count = R.color.recent_visitor_count;
    public static int roleLevelFormat = R.string.role_level_format;
    public static int roleSelectedBackground = R.drawable.role_selected_background;
    public static int roleTagColor = R.color.role_tag_color;
    public static int roleTagDividerColor = R.color.role_tag_divider_color;
    public static int roleTagTextColor = R.color.role_tag_text_color;
    public static int role_empty_background = R.drawable.role_empty_background;
    public static int searchEditTextColor = R.color.search_edit_text_color;
    public static int searchTextColor = R.color.search_text_color;
    public static int selectedAreaBackground = R.drawable.selected_area_background;
    public static int separatorBackground = R.drawable.separator_background;
    public static int seriesStartDate = R.string.series_start_date;
    public static int share_game_circle = R.string.share_game_circle;
    public static int share_in_app = R.string.share_in_app;
    public static int share_moments = R.string.share_moments;
    public static int share_qq = R.string.share_qq;
    public static int share_qzone = R.string.share_qzone;
    public static int share_save = R.string.share_save;
    public static int share_summery = R.color.share_summery;
    public static int share_wechat = R.string.share_wechat;
    public static int share_weibo = R.string.share_weibo;
    public static int signInTitle = R.string.sign_in_title;
    public static int tabBackgroundColor = R.drawable.tab_background_color;
    public static int tabIndicatorBackground = R.color.tab_indicator_background;
    public static int tabNormalTextColor = R.color.tab_normal_text_color;
    public static int tabSelectTextColor = R.color.tab_select_text_color;
    public static int text_disabled = R.color.text_disabled;
    public static int text_highlight = R.color.text_highlight;
    public static int tipNormal = R.color.tip_normal;
    public static int transparent = R.color.transparent;
}
