/*
 * Holds view ids as public static, non-final ints in two letter-named groups, inside an abstract
 * class with no methods.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class ViewIds {

    /**
     * These Upper fields hold values from 2131165914 to 2131166282, all above the plain group even
     * though they are declared first.
     */
    public static int viewIdUpperA = 2131165914;

    public static int viewIdUpperB = 2131165915;

    public static int viewIdUpperC = 2131165916;

    public static int viewIdUpperD = 2131166159;

    public static int viewIdUpperE = 2131166160;

    public static int viewIdUpperF = 2131166169;

    public static int viewIdUpperG = 2131166170;

    public static int viewIdUpperH = 2131166171;

    public static int viewIdUpperI = 2131166172;

    public static int viewIdUpperJ = 2131166175;

    public static int viewIdUpperK = 2131166228;

    public static int viewIdUpperL = 2131166267;

    public static int viewIdUpperM = 2131166279;

    public static int viewIdUpperN = 2131166282;

    /**
     * The plain group rises from 2131165298 for A to 2131165874 for Z. There are gaps between
     * letters, such as 2131165591 for Q following 2131165484 for P.
     */
    public static int viewIdA = 2131165298;

    public static int viewIdB = 2131165365;

    public static int viewIdC = 2131165459;

    public static int viewIdD = 2131165461;

    public static int viewIdE = 2131165463;

    public static int viewIdF = 2131165464;

    public static int viewIdG = 2131165467;

    public static int viewIdH = 2131165470;

    public static int viewIdI = 2131165471;

    public static int viewIdJ = 2131165473;

    public static int viewIdK = 2131165475;

    public static int viewIdL = 2131165476;

    public static int viewIdM = 2131165477;

    public static int viewIdN = 2131165478;

    public static int viewIdO = 2131165481;

    public static int viewIdP = 2131165484;

    public static int viewIdQ = 2131165591;

    public static int viewIdR = 2131165592;

    public static int viewIdS = 2131165642;

    public static int viewIdT = 2131165643;

    public static int viewIdU = 2131165646;

    public static int viewIdV = 2131165651;

    public static int viewIdW = 2131165652;

    public static int viewIdX = 2131165866;

    public static int viewIdY = 2131165870;

    public static int viewIdZ = 2131165874;

    public static int btn_share = R.id.btn_share;
    public static int cfTabSpacing = R.dimen.cf_tab_spacing;
    public static int commentEdgePadding = R.dimen.comment_edge_padding;
    public static int content_container = R.id.content_container;
    public static int dividerHeaderHeight = R.dimen.divider_header_height;
    public static int dividerLineHeight = R.dimen.divider_line_height;
    public static int emojiSize = R.dimen.emoji_size;
    public static int emptyTextSize = R.dimen.empty_text_size;
    public static int feedContent = R.id.feed_content;
    public static int feedEdgeSpacing = R.dimen.feed_edge_spacing;
    public static int feedExtraPadding = R.dimen.feed_extra_padding;
    public static int feedItemGap = R.dimen.feed_item_gap;
    public static int feedPadding = R.dimen.feed_padding;
    public static int feedSubtitle = R.id.feed_subtitle;
    public static int feedTitle = R.id.feed_title;
    public static int feedTopPadding = R.dimen.feed_top_padding;
    public static int feed_list_view = R.id.feed_list_view;
    public static int forwardPadding = R.dimen.forward_padding;
    public static int gridColumnSpacing = R.dimen.grid_column_spacing;
    public static int gridImageSize = R.dimen.grid_image_size;
    public static int gridItemSize = R.dimen.grid_item_size;
    public static int gridRowSpacing = R.dimen.grid_row_spacing;
    public static int gridSidePadding = R.dimen.grid_side_padding;
    public static int imageCellSize = R.dimen.image_cell_size;
    public static int imageCellSpacing = R.dimen.image_cell_spacing;
    public static int imageSpanSize = R.dimen.image_span_size;
    public static int indentMargin = R.dimen.indent_margin;
    public static int itemSpacing = R.dimen.item_spacing;
    public static int momentTextSize = R.dimen.moment_text_size;
    public static int outerSpacing = R.dimen.outer_spacing;
    public static int person_item_padding = R.dimen.person_item_padding;
    public static int person_item_width = R.dimen.person_item_width;
    public static int photoGridPadding = R.dimen.photo_grid_padding;
    public static int photoSpacing = R.dimen.photo_spacing;
    public static int publishBottomPadding = R.dimen.publish_bottom_padding;
    public static int replyDividerHeight = R.dimen.reply_divider_height;
    public static int replyFirstDividerHeight = R.dimen.reply_first_divider_height;
    public static int replyIndent = R.dimen.reply_indent;
    public static int scoreColumnMargin = R.dimen.score_column_margin;
    public static int sideMargin = R.dimen.side_margin;
    public static int sideSpacing = R.dimen.side_spacing;
    public static int tabNormalTextSize = R.dimen.tab_normal_text_size;
    public static int tabSelectTextSize = R.dimen.tab_select_text_size;
    public static int tabSpacing = R.dimen.tab_spacing;
    public static int tabSpacingLarge = R.dimen.tab_spacing_large;
    public static int tabTextSize = R.dimen.tab_text_size;
    public static int tabTextSizeCfNormal = R.dimen.tab_text_size_cf_normal;
    public static int tabTextSizeCfSelected = R.dimen.tab_text_size_cf_selected;
    public static int tagTextSize = R.dimen.tag_text_size;
    public static int titleLeftMargin = R.dimen.title_left_margin;
    public static int videoContainer = R.id.video_container;
    public static int videoPlay = R.id.video_play;
    public static int videoPlayIcon = R.id.video_play_icon;
    public static int voteIconSize = R.dimen.vote_icon_size;
}
