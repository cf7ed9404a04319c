/*
 * Holds three reassignable static int values, each looked up by field name.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoResourceValues {
    public static int firstResourceId = 2131361816;
    public static int secondResourceId = 2131361817;
    public static int thirdResourceId = 2131361819;
    public static int bannerCornerRadius = R.integer.banner_corner_radius;
    public static int headerIconMode = R.integer.header_icon_mode;
    public static int timeCommentStyle = R.integer.time_comment_style;
}
