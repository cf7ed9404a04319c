/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.share;

public abstract class ShareStringIds {
    public static final int momentNotSupported = com.tencent.gamehelper.R.string.moment_not_supported;
    public static final int qqNotInstalled = com.tencent.gamehelper.R.string.qq_not_installed;
    public static final int shareAppName = com.tencent.gamehelper.R.string.share_app_name;
    public static final int shareFailed = com.tencent.gamehelper.R.string.share_failed;
    public static final int shareSuccess = com.tencent.gamehelper.R.string.share_success;
    public static final int wechatNotInstalled = com.tencent.gamehelper.R.string.wechat_not_installed;
}
