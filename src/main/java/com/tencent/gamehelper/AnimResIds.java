/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class AnimResIds {
    public static final int bottom_dialog_animation = R.anim.bottom_dialog_animation;
    public static final int dialogAnim = R.anim.dialog_anim;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int slideInAnim = R.anim.slide_in_anim;
    public static final int slideOutAnim = R.anim.slide_out_anim;
}
