/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class BizInfoBoolIds {
    public static final int subscribeEnabledFlag = R.bool.subscribe_enabled_flag;
}
