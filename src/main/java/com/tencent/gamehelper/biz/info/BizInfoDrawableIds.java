/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoDrawableIds {
    public static final int liveIconDrawable = R.drawable.live_icon_drawable;
    public static final int videoIconDrawable = R.drawable.video_icon_drawable;
}
