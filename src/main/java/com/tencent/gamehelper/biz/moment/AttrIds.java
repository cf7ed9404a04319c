/*
 * Holds four attribute ids as public static ints. They are not final, so an assignment anywhere
 * changes the value every reader sees.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class AttrIds {

    public static int attrIdA = 2130771982;

    public static int attrIdB = 2130771985;

    public static int attrIdC = 2130772010;

    public static int attrIdD = 2130772035;

    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
    public static int finishEnterAnim = R.anim.finish_enter_anim;
    public static int finishExitAnim = R.anim.finish_exit_anim;
    public static int holdAnim = R.anim.hold_anim;
}
