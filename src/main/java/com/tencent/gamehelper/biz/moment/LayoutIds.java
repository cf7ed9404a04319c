/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class LayoutIds {
    public static final int activity_single_moment = R.layout.activity_single_moment;
    public static final int fragmentTopicMoment = R.layout.fragment_topic_moment;
}
