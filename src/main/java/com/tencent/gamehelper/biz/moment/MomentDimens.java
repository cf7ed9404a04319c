/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentDimens {
    public static final int gif_badge_margin = R.dimen.gif_badge_margin;
    public static final int thumbnail_gap = R.dimen.thumbnail_gap;
    public static final int thumbnail_max_size = R.dimen.thumbnail_max_size;
    public static final int thumbnail_min_size = R.dimen.thumbnail_min_size;
}
