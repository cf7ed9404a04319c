/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentLayoutRes {
    public static final int actionBarLayout = R.layout.submit_moment_action_bar;
    public static final int activityLayout = R.layout.activity_layout;
    public static final int activity_moment_topic_select = R.layout.activity_moment_topic_select;
    public static final int comment_delete_view = R.layout.comment_delete_view;
    public static final int formInput = R.layout.form_input;
    public static final int formTitle = R.layout.form_title;
    public static final int formVideo = R.layout.form_video;
    public static final int fragment_friend_moment = R.layout.fragment_friend_moment;
    public static final int fragment_near_focus_moment = R.layout.fragment_near_focus_moment;
    public static final int friend_moment_empty_header = R.layout.friend_moment_empty_header;
    public static final int item_moment_topic = R.layout.item_moment_topic;
    public static final int moment_header_layout = R.layout.moment_header_layout;
    public static final int moment_header_view = R.layout.moment_header_view;
    public static final int moment_focus_activity = R.layout.moment_focus_activity;
    public static final int moment_notice_dialog = R.layout.moment_notice_dialog;
    public static final int popupLayout = R.layout.popup_layout;
}
