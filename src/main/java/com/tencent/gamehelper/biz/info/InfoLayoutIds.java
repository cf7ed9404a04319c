/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class InfoLayoutIds {
    public static final int articleIconAttr = R.attr.article_icon_attr;
    public static final int center_tab_item = R.layout.center_tab_item;
    public static final int collectPopup = R.layout.collect_popup;
    public static final int fragment_league_compete = R.layout.fragment_league_compete;
    public static final int fragment_league_empty = R.layout.fragment_league_empty;
    public static final int history_tab_style = R.attr.history_tab_style;
    public static final int item_compete_info_link = R.layout.item_compete_info_link;
    public static final int item_league_compete = R.layout.item_league_compete;
    public static final int item_league_loading = R.layout.item_league_loading;
    public static final int listIconAttr = R.attr.list_icon_attr;
    public static final int pageIndicatorStyle = R.attr.page_indicator_style;
    public static final int scoreNavTabStyle = R.attr.score_nav_tab_style;
    public static final int subTabStyle = R.attr.sub_tab_style;
    public static final int superBoxBackground = R.layout.super_box_background;
    public static final int superBoxBottomMargin = R.layout.super_box_bottom_margin;
    public static final int tabStyle = R.attr.tab_style;
}
