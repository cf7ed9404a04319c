/*
 * Holds two non-final static int identifiers, read through the class name.
 */
package com.tencent.gamehelper.settings;

public abstract class AttrIds {
    public static int attrLA = 2130772010;
    public static int attrLB = 2130772035;
    public static int closeEnterAnim = R.anim.close_enter_anim;
    public static int closeExitAnim = R.anim.close_exit_anim;
    public static int finishEnterAnim = R.anim.finish_enter_anim;
    public static int finishExitAnim = R.anim.finish_exit_anim;
}
