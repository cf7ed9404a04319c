/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.modulebasecommon;

public abstract class AnimIds {
    public static final int tip_hide = R.anim.tip_hide;
    public static final int tip_show = R.anim.tip_show;
}
