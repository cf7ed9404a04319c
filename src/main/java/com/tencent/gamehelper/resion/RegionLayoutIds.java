/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.resion;

public abstract class RegionLayoutIds {
    public static final int markerAvatarLayout = com.tencent.gamehelper.R.layout.marker_avatar_layout;
}
