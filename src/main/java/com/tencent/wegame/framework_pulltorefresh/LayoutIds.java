/*
 * Two non-final static int ids, read from the field at run time.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * Layout ids of the pull-to-refresh module.
 */
public abstract class LayoutIds {
    public static int layoutIdA = 0x7f0c04ad;
    public static int layoutIdB = 0x7f0c04ae;
}
