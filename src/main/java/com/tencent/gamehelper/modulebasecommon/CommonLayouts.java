/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.modulebasecommon;

public abstract class CommonLayouts {
    public static final int loadingLayout = R.layout.loading_layout;
    public static final int noticeLayout = R.layout.notice_layout;
}
