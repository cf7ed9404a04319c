/*
 * Holds seventeen dimen resource ids, assigned in ascending order by the static initializer when
 * the class is first touched.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 dimen 资源 id
 */
public abstract class InfoDimenIds {

    public static int resourceId1, resourceId2, resourceId3, resourceId4, resourceId5, resourceId6, resourceId7, resourceId8, resourceId9, resourceId10;
    public static int resourceId11;
    public static int resourceId12;
    public static int resourceId13;
    public static int resourceId14;

    public static int resourceId15;

    public static int resourceId16;
    public static int resourceId17;

    static {
        // The first read of any field from another class runs this block, which sets all seventeen
        // fields together.
        resourceId1 = 2131165515;
        resourceId2 = 2131165551;
        resourceId3 = 2131165552;

        resourceId4 = 2131165553;
        resourceId5 = 2131165555;
        resourceId6 = 2131165563;
        resourceId7 = 2131165565;
        resourceId8 = 2131165575;
        resourceId9 = 2131165576;
        resourceId10 = 2131165577;

        // From here the gaps between values widen, but each field still holds a larger value than
        // the one before.
        resourceId11 = 2131165859;

        resourceId12 = 2131165870;

        resourceId13 = 2131165874;

        resourceId14 = 2131166068;

        resourceId15 = 2131166069;

        resourceId16 = 2131166172;

        resourceId17 = 2131166221;
    }
    public static int arrowTagTextSize = R.dimen.arrow_tag_text_size;
    public static int content_padding_bottom = R.dimen.content_padding_bottom;
    public static int dimenItemSpacing = R.dimen.dimen_item_spacing;
    public static int dimenSideMargin = R.dimen.dimen_side_margin;
    public static int imageCorner = R.dimen.image_corner;
    public static int info_detail_link_item_margin = R.dimen.info_detail_link_item_margin;
    public static int info_detail_link_item_padding = R.dimen.info_detail_link_item_padding;
    public static int leagueHeaderHeight = R.dimen.league_header_height;
    public static int league_list_bottom_padding = R.dimen.league_list_bottom_padding;
    public static int listBottomPadding = R.dimen.list_bottom_padding;
    public static int nickNameTextSize = R.dimen.nick_name_text_size;
    public static int resLowerA = R.dimen.res_lower_a;
    public static int resLowerB = R.dimen.res_lower_b;
    public static int roundedTagTextSize = R.dimen.rounded_tag_text_size;
    public static int stateViewBottomPadding = R.dimen.state_view_bottom_padding;
    public static int superBoxHeight = R.dimen.super_box_height;
    public static int tabNormalTextSize = R.dimen.tab_normal_text_size;
    public static int tabPaddingHorizontal = R.dimen.tab_padding_horizontal;
    public static int tabPaddingVertical = R.dimen.tab_padding_vertical;
    public static int tabSelectTextSize = R.dimen.tab_select_text_size;
    public static int topTagTextSize = R.dimen.top_tag_text_size;
}
