/*
 * Two public non-final static ints, read at runtime rather than inlined.
 */
package com.tencent.dslistframework;

public abstract class DsLayoutResIds {
    public static int ITEM_PRIMARY = 2131233126;
    public static int ITEM_SECONDARY = 2131233127;
}
