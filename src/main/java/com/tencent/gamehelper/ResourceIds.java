/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * Mixes styleable arrays, their attribute indices, two view ids and a string id; all are plain
 * ints or int arrays, so the compiler cannot catch one kind passed where another belongs.
 */
public abstract class ResourceIds {
    /**
     * The array is the same object as R.styleable.CornersView, not a copy. Pass it to
     * obtainStyledAttributes, then read the returned TypedArray at indices such as
     * CornersView_cornerRadius.
     */
    public static final int[] CornersView = R.styleable.CornersView;
    /**
     * Each CornersView_ field is a position in the CornersView array, valid only on a TypedArray
     * obtained from that array.
     */
    public static final int CornersView_bottomLeftRadius = R.styleable.CornersView_bottomLeftRadius;
    public static final int CornersView_bottomRightRadius = R.styleable.CornersView_bottomRightRadius;
    public static final int CornersView_color = R.styleable.CornersView_color;
    public static final int CornersView_cornerRadius = R.styleable.CornersView_cornerRadius;
    public static final int CornersView_topLeftRadius = R.styleable.CornersView_topLeftRadius;
    public static final int CornersView_topRightRadius = R.styleable.CornersView_topRightRadius;
    /**
     * Same pattern for ScaleViewPager: the seven ScaleViewPager_ indices belong to this array
     * only.
     */
    public static final int[] ScaleViewPager = R.styleable.ScaleViewPager;
    public static final int ScaleViewPager_center_offset = R.styleable.ScaleViewPager_center_offset;
    public static final int ScaleViewPager_center_scale = R.styleable.ScaleViewPager_center_scale;
    public static final int ScaleViewPager_min_scale = R.styleable.ScaleViewPager_min_scale;
    public static final int ScaleViewPager_padding_left = R.styleable.ScaleViewPager_padding_left;
    public static final int ScaleViewPager_padding_right = R.styleable.ScaleViewPager_padding_right;
    public static final int ScaleViewPager_side_scale = R.styleable.ScaleViewPager_side_scale;
    public static final int ScaleViewPager_visible_count = R.styleable.ScaleViewPager_visible_count;
    /**
     * The skin indices drop the skin_ prefix of their R names and are positions in
     * R.styleable.skin, the array held by both appSkinAttrs and homePageSkinAttrs.
     */
    public static final int addHeadIconSrc = R.styleable.skin_addHeadIconSrc;
    public static final int[] appSkinAttrs = R.styleable.skin;
    public static final int backIconCollapsed = R.styleable.skin_backIconCollapsed;
    public static final int backIconExpanded = R.styleable.skin_backIconExpanded;
    public static final int checkedSrc = R.styleable.skin_checkedSrc;
    public static final int circleItemNormalBg = R.styleable.skin_circleItemNormalBg;
    public static final int circleItemSelectedBg = R.styleable.skin_circleItemSelectedBg;
    public static final int commentToggleOff = R.styleable.skin_commentToggleOff;
    public static final int commentToggleOn = R.styleable.skin_commentToggleOn;
    public static final int headerExpandedBackground = R.styleable.skin_headerExpandedBackground;
    /**
     * homePageSkinAttrs and appSkinAttrs are the same array object, so any skin index works with a
     * TypedArray obtained from either.
     */
    public static final int[] homePageSkinAttrs = R.styleable.skin;
    public static final int levelHighlightColor = R.styleable.skin_levelHighlightColor;
    public static final int likeNormal = R.styleable.skin_likeNormal;
    public static final int likeSelected = R.styleable.skin_likeSelected;
    public static final int mainRoleIcon = R.styleable.skin_mainRoleIcon;
    public static final int nick_name_text_color = R.styleable.skin_nick_name_text_color;
    /**
     * nicknameTextColor and nick_name_text_color are two separate skin attributes with separate
     * indices, not aliases.
     */
    public static final int nicknameTextColor = R.styleable.skin_nicknameTextColor;
    public static final int selectedRoleArrow = R.styleable.skin_selectedRoleArrow;
    public static final int share_game_circle_icon = R.styleable.skin_share_game_circle_icon;
    public static final int share_in_app_icon = R.styleable.skin_share_in_app_icon;
    public static final int subGameIconCollapsed = R.styleable.skin_subGameIconCollapsed;
    public static final int subGameIconExpanded = R.styleable.skin_subGameIconExpanded;
    public static final int[] swipeRefreshGridView = R.styleable.swipeRefreshGridView;
    /**
     * The grid and list view indices join the array name and attribute name without the underscore
     * R uses, so swipeRefreshGridViewNumColumns is R.styleable.swipeRefreshGridView_numColumns.
     */
    public static final int swipeRefreshGridViewHorizontalSpacing = R.styleable.swipeRefreshGridView_horizontalSpacing;
    public static final int swipeRefreshGridViewNumColumns = R.styleable.swipeRefreshGridView_numColumns;
    public static final int swipeRefreshGridViewScrollBarSize = R.styleable.swipeRefreshGridView_scrollBarSize;
    public static final int swipeRefreshGridViewVerticalSpacing = R.styleable.swipeRefreshGridView_verticalSpacing;
    public static final int[] swipeRefreshView = R.styleable.swipeRefreshView;
    public static final int swipeRefreshViewDivider = R.styleable.swipeRefreshView_divider;
    public static final int swipeRefreshViewDividerHeight = R.styleable.swipeRefreshView_dividerHeight;
    public static final int swipeRefreshViewHeaderEnabled = R.styleable.swipeRefreshView_headerEnabled;
    /**
     * toastIcon and toastText are view ids for findViewById, not styleable indices, despite
     * sitting among them.
     */
    public static final int toastIcon = R.id.toast_icon;
    public static final int toastText = R.id.toast_text;
    public static final int toolboxSkinBackground = R.styleable.skin_toolboxSkinBackground;
    /**
     * A string resource id, read with getString, not an attribute index.
     */
    public static final int unsupportedShareChannel = R.string.unsupported_share_channel;
}
