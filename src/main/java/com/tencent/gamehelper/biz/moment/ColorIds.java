/*
 * Holds colour ids as public static, non-final ints in two letter-named groups. The class is
 * abstract and exists only to hold these fields.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class ColorIds {

    /**
     * The Upper group is declared first but holds the larger values, from 2131100113 to
     * 2131100606. Declaration order has no effect on how the fields are read.
     */
    public static int colorIdUpperA = 2131100113;

    public static int colorIdUpperB = 2131100114;

    public static int colorIdUpperC = 2131100117;

    public static int colorIdUpperD = 2131100158;

    public static int colorIdUpperE = 2131100248;

    public static int colorIdUpperF = 2131100253;

    public static int colorIdUpperG = 2131100254;

    public static int colorIdUpperH = 2131100328;

    public static int colorIdUpperI = 2131100376;

    public static int colorIdUpperJ = 2131100379;

    public static int colorIdUpperK = 2131100441;

    public static int colorIdUpperL = 2131100574;

    public static int colorIdUpperM = 2131100591;

    public static int colorIdUpperN = 2131100606;

    /**
     * The plain A–Z group rises from 2131099651 to 2131100112. colorIdZ is 2131100112 and
     * colorIdUpperA is 2131100113, so sorted by value the Upper group directly follows this one.
     */
    public static int colorIdA = 2131099651;

    public static int colorIdB = 2131099662;

    public static int colorIdC = 2131099690;

    public static int colorIdD = 2131099754;

    public static int colorIdE = 2131099780;

    public static int colorIdF = 2131099810;

    public static int colorIdG = 2131099812;

    public static int colorIdH = 2131099813;

    public static int colorIdI = 2131099817;

    public static int colorIdJ = 2131099842;

    public static int colorIdK = 2131099858;

    public static int colorIdL = 2131099859;

    public static int colorIdM = 2131099864;

    public static int colorIdN = 2131099871;

    public static int colorIdO = 2131099887;

    public static int colorIdP = 2131099892;

    public static int colorIdQ = 2131099897;

    public static int colorIdR = 2131099899;

    public static int colorIdS = 2131099902;

    public static int colorIdT = 2131099903;

    public static int colorIdU = 2131099904;

    public static int colorIdV = 2131099992;

    public static int colorIdW = 2131099994;

    public static int colorIdX = 2131099995;

    public static int colorIdY = 2131099997;

    public static int colorIdZ = 2131100112;

    public static int accentTextColor = R.color.accent_text_color;
    public static int authorTextColorCf = R.color.author_text_color_cf;
    public static int cancelTextColor = R.color.cancel_text_color;
    public static int cfTabBackground = R.drawable.cf_tab_background;
    public static int colorHighlight = R.color.color_highlight;
    public static int colorNormal = R.drawable.color_normal;
    public static int commentBgColor = R.color.comment_bg_color;
    public static int commentLink = R.color.comment_link;
    public static int confirmText = R.color.confirm_text;
    public static int confirmTextColor = R.color.confirm_text_color;
    public static int dialogConfirm = R.color.dialog_confirm;
    public static int dialogConfirmColor = R.color.dialog_confirm_color;
    public static int dialogConfirmText = R.color.dialog_confirm_text;
    public static int dialogConfirmTextColor = R.color.dialog_confirm_text_color;
    public static int dialog_confirm_color = R.color.dialog_confirm_color;
    public static int dividerColor = R.color.divider_color;
    public static int dividerHeaderColor = R.color.divider_header_color;
    public static int dividerLineColor = R.color.divider_line_color;
    public static int dividerThick = R.color.divider_thick;
    public static int dividerThin = R.color.divider_thin;
    public static int emptyTextColor = R.color.empty_text_color;
    public static int errorTextColor = R.color.error_text_color;
    public static int followText = R.color.follow_text;
    public static int followTextCf = R.color.follow_text_cf;
    public static int followedBackground = R.drawable.followed_background;
    public static int followedText = R.color.followed_text;
    public static int galleryBackground = R.color.gallery_background;
    public static int gameGalleryBackground = R.color.game_gallery_background;
    public static int hintTextColor = R.color.hint_text_color;
    public static int hotPeopleHeaderBg = R.color.hot_people_header_bg;
    public static int hotScoreHigh = R.color.hot_score_high;
    public static int hotScoreHot = R.color.hot_score_hot;
    public static int hotScoreNormal = R.color.hot_score_normal;
    public static int hotScoreStrong = R.color.hot_score_strong;
    public static int likedText = R.color.liked_text;
    public static int linkText = R.color.link_text;
    public static int loadingTextColor = R.color.loading_text_color;
    public static int moment_highlight_color = R.color.moment_highlight_color;
    public static int normalBackground = R.color.normal_background;
    public static int normalText = R.color.normal_text;
    public static int normalTextColor = R.color.normal_text_color;
    public static int nzTabTextColor = R.color.nz_tab_text_color;
    public static int praiseNormal = R.color.praise_normal;
    public static int praiseSelected = R.color.praise_selected;
    public static int praisedTextColor = R.color.praised_text_color;
    public static int pressedBackground = R.color.pressed_background;
    public static int replyLink = R.color.reply_link;
    public static int replyTextCf = R.color.reply_text_cf;
    public static int sortNormalTextColor = R.color.sort_normal_text_color;
    public static int sortSelectedTextColor = R.color.sort_selected_text_color;
    public static int successTextColor = R.color.success_text_color;
    public static int tabBackgroundCf = R.drawable.tab_background_cf;
    public static int tabNormalTextColor = R.color.tab_normal_text_color;
    public static int tabSelectedTextColor = R.color.tab_selected_text_color;
    public static int tabTextColorNz = R.color.tab_text_color_nz;
    public static int tagBackground = R.color.tag_background;
    public static int tagText = R.color.tag_text;
    public static int targetName = R.color.target_name;
    public static int tipsHighlight = R.color.tips_highlight;
    public static int tipsStatus = R.color.tips_status;
    public static int tipsText = R.color.tips_text;
    public static int titleBarBackground = R.color.title_bar_background;
    public static int top_bg = R.color.top_bg;
    public static int topicTextColor = R.color.topic_text_color;
    public static int unfollowedText = R.color.unfollowed_text;
}
