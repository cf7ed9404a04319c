/*
 * Holds five misc ids as public static, non-final ints in ascending order, in an abstract class
 * that is used only as a namespace.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class MiscIds {
    public static int miscIdA = 2131361801;
    public static int miscIdB = 2131361831;
    public static int miscIdC = 2131361832;
    public static int miscIdD = 2131361833;
    public static int miscIdE = 2131361850;

}
