/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

/**
 * None of these fields is an R.string id: they mix R.color, R.drawable and one R.bool entry, so
 * each must go to the matching Resources getter (getColor, getDrawable or getBoolean), and passing
 * one to getString throws Resources.NotFoundException.
 */
public abstract class InfoStringIds {
    public static final int backgroundViewColor = R.color.background_view_color;
    public static final int cancelTextColorId = R.color.cancel_text_color_id;
    /**
     * cfTabBackground, headerBackground, pageBackground, resLowerW, resLowerX and transparent are
     * drawable ids, not colors, even where the name reads like a color.
     */
    public static final int cfTabBackground = R.drawable.cf_tab_background;
    public static final int colorCfGatherBg = R.color.color_cf_gather_bg;
    public static final int colorCfVideoBg = R.color.color_cf_video_bg;
    public static final int colorDefaultBg = R.color.color_default_bg;
    public static final int colorSportsBg = R.color.color_sports_bg;
    public static final int colorVideoBg = R.color.color_video_bg;
    public static final int confirmTextColorId = R.color.confirm_text_color_id;
    public static final int disabledTextColor = R.color.disabled_text_color;
    public static final int enabledTextColor = R.color.enabled_text_color;
    /**
     * The only boolean here, read with getBoolean; BizInfoBoolIds.subscribeEnabledFlag is the
     * other R.bool id in these classes.
     */
    public static final int equip_recommend_switch = R.bool.equip_recommend_switch;
    public static final int headerBackground = R.drawable.header_background;
    public static final int headerColor = R.color.header_color;
    public static final int highlightColor = R.color.highlight_color;
    public static final int itemBackground = R.color.item_background;
    public static final int leagueFinishedText = R.color.league_finished_text;
    public static final int leagueLiveText = R.color.league_live_text;
    public static final int leagueRemindedText = R.color.league_reminded_text;
    public static final int notesColor = R.color.notes_color;
    public static final int pageBackground = R.drawable.page_background;
    /**
     * primary_d and primary_e keep the snake_case names of their R entries, unlike the camelCase
     * fields around them.
     */
    public static final int primary_d = R.color.primary_d;
    public static final int primary_e = R.color.primary_e;
    public static final int rankNormalColor = R.color.rank_normal_color;
    public static final int rankTopColor = R.color.rank_top_color;
    public static final int readTitle = R.color.read_title;
    public static final int resLowerW = R.drawable.res_lower_w;
    public static final int resLowerX = R.drawable.res_lower_x;
    public static final int scoreHighlight = R.color.score_highlight;
    public static final int scoreNormal = R.color.score_normal;
    public static final int scorePending = R.color.score_pending;
    public static final int selectedColor = R.color.selected_color;
    public static final int tabNormalText = R.color.tab_normal_text;
    public static final int tabSelectText = R.color.tab_select_text;
    public static final int topTagColor = R.color.top_tag_color;
    public static final int transparent = R.drawable.transparent;
    public static final int unreadTitle = R.color.unread_title;
    /**
     * Kept in alphabetical order by field name regardless of resource type, so a field's type must
     * be read from its R prefix, not from its position.
     */
    public static final int unselectedColor = R.color.unselected_color;
}
