/*
 * Holds three integer ids as public static ints that are not final and can be reassigned.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * Resource ids.
 */
public abstract class IntegerIds {

    public static int integerIdA = 2130970254;

    public static int integerIdB = 2130970261;

    public static int integerIdC = 2130970266;

}
