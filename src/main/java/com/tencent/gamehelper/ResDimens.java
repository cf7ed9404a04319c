/*
 * Holds six dimenUpper fields, A to F, and twenty-six dimenLower fields, A to Z, as non-final
 * public static ints. Values rise in letter order within each series.
 */
package com.tencent.gamehelper;

public abstract class ResDimens {

    /**
     * The class is abstract, so it cannot be instantiated, and its fields are read through the
     * class name.
     */
    public static int dimenUpperA = 2131165980;

    public static int dimenUpperB = 2131166076;

    public static int dimenUpperC = 2131166089;

    public static int dimenUpperD = 2131166170;

    public static int dimenUpperE = 2131166172;

    public static int dimenUpperF = 2131166233;

    /**
     * The lower series runs from 2131165184 to 2131165969, entirely below dimenUpperA at
     * 2131165980.
     */
    public static int dimenLowerA = 2131165184;

    public static int dimenLowerB = 2131165296;

    public static int dimenLowerC = 2131165298;

    public static int dimenLowerD = 2131165347;

    public static int dimenLowerE = 2131165348;

    public static int dimenLowerF = 2131165362;

    public static int dimenLowerG = 2131165367;

    /**
     * dimenLowerH to dimenLowerL are consecutive, 2131165372 to 2131165376. One value is then
     * skipped before dimenLowerM at 2131165378.
     */
    public static int dimenLowerH = 2131165372;

    public static int dimenLowerI = 2131165373;

    public static int dimenLowerJ = 2131165374;

    public static int dimenLowerK = 2131165375;

    public static int dimenLowerL = 2131165376;

    public static int dimenLowerM = 2131165378;

    public static int dimenLowerN = 2131165379;

    public static int dimenLowerO = 2131165486;

    public static int dimenLowerP = 2131165516;

    public static int dimenLowerQ = 2131165517;

    public static int dimenLowerR = 2131165518;

    public static int dimenLowerS = 2131165532;

    public static int dimenLowerT = 2131165542;

    public static int dimenLowerU = 2131165596;

    public static int dimenLowerV = 2131165863;

    public static int dimenLowerW = 2131165866;

    public static int dimenLowerX = 2131165870;

    public static int dimenLowerY = 2131165890;

    public static int dimenLowerZ = 2131165969;
    public static int cardBottomExtraHeight = R.dimen.card_bottom_extra_height;
    public static int cardTopExtraHeight = R.dimen.card_top_extra_height;
    public static int cfTabNormalTextSize = R.dimen.cf_tab_normal_text_size;
    public static int cfTabSelectTextSize = R.dimen.cf_tab_select_text_size;
    public static int circleDescTextSize = R.dimen.circle_desc_text_size;
    public static int circleNameTextSize = R.dimen.circle_name_text_size;
    public static int discover_group_footer_height = R.dimen.discover_group_footer_height;
    public static int discover_group_header_height = R.dimen.discover_group_header_height;
    public static int discover_item_spacing = R.dimen.discover_item_spacing;
    public static int discover_row_spacing = R.dimen.discover_row_spacing;
    public static int discover_side_padding = R.dimen.discover_side_padding;
    public static int discover_simple_row_height = R.dimen.discover_simple_row_height;
    public static int groupListMargin = R.dimen.group_list_margin;
    public static int headBottomPadding = R.dimen.head_bottom_padding;
    public static int headerCollapsedHeight = R.dimen.header_collapsed_height;
    public static int headerHorizontalPadding = R.dimen.header_horizontal_padding;
    public static int header_bottom_offset = R.dimen.header_bottom_offset;
    public static int home_background_height = R.dimen.home_background_height;
    public static int home_header_offset = R.dimen.home_header_offset;
    public static int pageMarginLeft = R.dimen.page_margin_left;
    public static int pageMarginRight = R.dimen.page_margin_right;
    public static int pagerExtraHeight = R.dimen.pager_extra_height;
    public static int searchBarMarginLeft = R.dimen.search_bar_margin_left;
    public static int searchTabTextSize = R.dimen.search_tab_text_size;
    public static int serverListMargin = R.dimen.server_list_margin;
    public static int tabIconSize = R.dimen.tab_icon_size;
    public static int tabNormalTextSize = R.dimen.tab_normal_text_size;
    public static int tabSelectTextSize = R.dimen.tab_select_text_size;
    public static int titleTextSize = R.dimen.title_text_size;
    public static int updateInfoMaxHeight = R.dimen.update_info_max_height;
}
