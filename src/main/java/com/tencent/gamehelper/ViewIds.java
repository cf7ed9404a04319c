/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * View ids for findViewById; an id finds a view only inside a layout that declares it, and the
 * same id may be declared in several layouts.
 */
public abstract class ViewIds {
    public static final int action = R.id.action;
    public static final int activeName = R.id.active_name;
    public static final int addFriend = R.id.add_friend;
    public static final int areaServer = R.id.area_server;
    public static final int back = R.id.back;
    public static final int blacklist = R.id.blacklist;
    public static final int chat = R.id.chat;
    /**
     * circle_list, footer_layout, header_layout, inner_layout, list_view and search_edit keep R's
     * snake_case; the rest are camelCase conversions.
     */
    public static final int circle_list = R.id.circle_list;
    /**
     * content is this app's own R.id.content, a different id from android.R.id.content.
     */
    public static final int content = R.id.content;
    public static final int count = R.id.count;
    public static final int emptyView = R.id.empty_view;
    public static final int footer_layout = R.id.footer_layout;
    public static final int gameFriend = R.id.game_friend;
    public static final int gameGridView = R.id.game_grid_view;
    public static final int gameIcon = R.id.game_icon;
    public static final int gameName = R.id.game_name;
    public static final int headerBg = R.id.header_bg;
    public static final int header_layout = R.id.header_layout;
    public static final int hintText = R.id.hint_text;
    public static final int image = R.id.image;
    public static final int inner_layout = R.id.inner_layout;
    public static final int list_view = R.id.list_view;
    /**
     * more and moreNew, name and nameInput, section and sectionTitle are separate ids; each pair
     * names two different views.
     */
    public static final int more = R.id.more;
    public static final int moreNew = R.id.more_new;
    public static final int name = R.id.name;
    public static final int nameInput = R.id.name_input;
    public static final int newCommon = R.id.new_common;
    public static final int operateContainer = R.id.operate_container;
    public static final int search_edit = R.id.search_edit;
    public static final int section = R.id.section;
    public static final int sectionTitle = R.id.section_title;
    public static final int stranger = R.id.stranger;
    public static final int subscribeButton = R.id.subscribe_button;
    public static final int subscribeListView = R.id.subscribe_list_view;
    public static final int subtitle = R.id.subtitle;
    /**
     * swipeRefreshLayout is a view id, unrelated to the swipeRefreshView styleable in ResourceIds.
     */
    public static final int swipeRefreshLayout = R.id.swipe_refresh_layout;
    /**
     * title is the app's own R.id.title, not android.R.id.title.
     */
    public static final int title = R.id.title;
}
