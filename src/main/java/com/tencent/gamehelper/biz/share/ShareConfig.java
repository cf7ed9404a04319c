/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.share;

public abstract class ShareConfig {
    public static final int specialShareTypesEnabled = com.tencent.gamehelper.R.bool.special_share_types_enabled;
}
