/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class InfoViewIds {
    public static final int content_container = R.id.content_container;
    public static final int info_icon_frame = R.id.info_icon_frame;
    public static final int info_summary = R.id.info_summary;
    public static final int info_time_container = R.id.info_time_container;
    public static final int info_title = R.id.info_title;
    public static final int item_background = R.id.item_background;
    public static final int keyword_first = R.id.keyword_first;
    public static final int keyword_second = R.id.keyword_second;
    public static final int keyword_third = R.id.keyword_third;
    public static final int op_icon = R.id.op_icon;
    public static final int op_title = R.id.op_title;
    public static final int op_update = R.id.op_update;
    public static final int tag_position = R.id.tag_position;
    public static final int time_inner_first = R.id.time_inner_first;
    public static final int time_inner_second = R.id.time_inner_second;
}
