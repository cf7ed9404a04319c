/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoViewIds {
    public static final int scheduleCourseItemLayout = R.layout.schedule_course_item_layout;
    public static final int scheduleCourseTitleLayout = R.layout.schedule_course_title_layout;
    public static final int scheduleFooterLayout = R.layout.schedule_footer_layout;
    public static final int scheduleSelectItemLayout = R.layout.schedule_select_item_layout;
}
