/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class DimenIds {
    public static final int cfTabNormalTextSize = R.dimen.cf_tab_normal_text_size;
    public static final int cfTabSelectTextSize = R.dimen.cf_tab_select_text_size;
    public static final int max_width = R.dimen.max_width;
    public static final int tabTextSize = R.dimen.tab_text_size;
    public static final int topicHeaderHeight = R.dimen.topic_header_height;
    public static final int topicTitleBarHeight = R.dimen.topic_title_bar_height;
}
