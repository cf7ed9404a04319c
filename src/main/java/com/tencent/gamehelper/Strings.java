/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class Strings {
    public static final int blacklistConfirmMessage = R.string.blacklist_confirm_message;
    public static final int createFileFailed = R.string.create_file_failed;
    public static final int noCameraApp = R.string.no_camera_app;
    public static final int removeBlacklistTip = R.string.remove_blacklist_tip;
}
