/*
 * A single public non-final static int, read at runtime rather than inlined.
 */
package com.tencent.dslistframework;

public abstract class DsLayoutIds {

    public static int LAYOUT_DEFAULT = 2131493787;
}
