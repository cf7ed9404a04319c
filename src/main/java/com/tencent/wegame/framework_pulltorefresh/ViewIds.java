/*
 * Eight static int ids; as non-final fields they cannot be switch case labels, so matching a view
 * against them needs if comparisons.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * View ids of the pull-to-refresh module.
 */
@SuppressWarnings("unused")
public abstract class ViewIds {

    public static int viewIdA = 0x7f0905f3;
    public static int viewIdB = 0x7f0906c3;
    public static int viewIdC = 0x7f090c7a;
    public static int viewIdD = 0x7f090c7d;
    public static int viewIdE = 0x7f090c7e;
    public static int viewIdF = 0x7f090c7f;
    public static int viewIdG = 0x7f090dd8;
    public static int viewIdH = 0x7f0912d5;
}
