/*
 * Six static int ids with consecutive values; being non-final, callers see whatever value the
 * field holds when read.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * String ids of the pull-to-refresh module.
 */
public abstract class StringIds {
    public static int stringIdA = 0x7f1103de;
    public static int stringIdB = 0x7f1103df;
    public static int stringIdC = 0x7f1103e0;
    public static int stringIdD = 0x7f1103e1;
    public static int stringIdE = 0x7f1103e2;
    public static int stringIdF = 0x7f1103e3;
}
