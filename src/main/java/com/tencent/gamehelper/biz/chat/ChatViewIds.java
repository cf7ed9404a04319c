/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatViewIds {
    public static final int albumButton = R.id.album_button;
    /**
     * Holds the same value as Ids.backButton in the moment package, since both read
     * R.id.back_button, so the two fields always compare equal.
     */
    public static final int backButton = R.id.back_button;
    public static final int cameraButton = R.id.camera_button;
    public static final int chatList = R.id.chat_list;
    public static final int comuBanner = R.id.comu_banner;
    public static final int contentLayout = R.id.content_layout;
    public static final int diceButton = R.id.dice_button;
    /**
     * The four divider fields and the four menu fields further down share the suffixes Copy, Host,
     * Kick and Report; they are separate R.id entries with distinct names, so changing one group
     * leaves the other untouched.
     */
    public static final int dividerCopy = R.id.divider_copy;
    public static final int dividerHost = R.id.divider_host;
    public static final int dividerKick = R.id.divider_kick;
    public static final int dividerReport = R.id.divider_report;
    public static final int emojiCheckbox = R.id.emoji_checkbox;
    public static final int emojiIcon = R.id.emoji_icon;
    public static final int emojiIndicator = R.id.emoji_indicator;
    public static final int emojiPager = R.id.emoji_pager;
    public static final int emojiPanel = R.id.emoji_panel;
    public static final int enteringLayout = R.id.entering_layout;
    public static final int enteringText = R.id.entering_text;
    public static final int equipEntry = R.id.equip_entry;
    public static final int equipShareButton = R.id.equip_share_button;
    public static final int errorLayout = R.id.error_layout;
    public static final int hallArrow = R.id.hall_arrow;
    public static final int hallContainer = R.id.hall_container;
    public static final int hallToggle = R.id.hall_toggle;
    public static final int imageEmptyView = R.id.image_empty_view;
    public static final int imageScrollView = R.id.image_scroll_view;
    public static final int inputEdit = R.id.input_edit;
    public static final int listLoadingText = R.id.list_loading_text;
    public static final int listLoadingView = R.id.list_loading_view;
    public static final int liveEntry = R.id.live_entry;
    public static final int liveEntrySub = R.id.live_entry_sub;
    public static final int locationButton = R.id.location_button;
    /**
     * Pairs by suffix with dividerCopy, dividerHost, dividerKick and dividerReport above;
     * menuDelete and menuIndicator have no divider field of their own.
     */
    public static final int menuCopy = R.id.menu_copy;
    public static final int menuDelete = R.id.menu_delete;
    public static final int menuHost = R.id.menu_host;
    public static final int menuIndicator = R.id.menu_indicator;
    public static final int menuKick = R.id.menu_kick;
    public static final int menuReport = R.id.menu_report;
    public static final int moreCheckbox = R.id.more_checkbox;
    public static final int morePanel = R.id.more_panel;
    public static final int newMessageCount = R.id.new_message_count;
    public static final int officialMessageContainer = R.id.official_message_container;
    public static final int pkgButton = R.id.pkg_button;
    public static final int playerView = R.id.player_view;
    public static final int rootLayout = R.id.root_layout;
    public static final int sendButton = R.id.send_button;
    public static final int sendPhotoButton = R.id.send_photo_button;
    public static final int settingButton = R.id.setting_button;
    public static final int startGameButton = R.id.start_game_button;
    public static final int startGameIcon = R.id.start_game_icon;
    public static final int statusBarSpace = R.id.status_bar_space;
    public static final int subtitleText = R.id.subtitle_text;
    public static final int suggestionList = R.id.suggestion_list;
    /**
     * Shares R.id.title_text with Ids.titleText in the moment package, so both names yield one id;
     * the fields here are sorted alphabetically by name.
     */
    public static final int titleText = R.id.title_text;
}
