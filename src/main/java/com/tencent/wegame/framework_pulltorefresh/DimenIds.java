/*
 * Two non-final static int ids, not compile-time constants.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * Dimen ids of the pull-to-refresh module.
 */
public abstract class DimenIds {
    public static int dimenIdA = 0x7f07016d;
    public static int dimenIdB = 0x7f07016e;
}
