/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.settings;

public abstract class AnimIds {
    public static final int finishEnter = R.anim.finish_enter;
    public static final int finishExit = R.anim.finish_exit;
}
