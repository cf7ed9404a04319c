/*
 * Four non-final static int ids, read at run time rather than inlined as constants.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * Resource ids of the pull-to-refresh module.
 */
public abstract class AttrIds {
    public static int attrIdA = 0x7f01003d;
    public static int attrIdB = 0x7f01003f;
    public static int attrIdC = 0x7f010044;
    public static int attrIdD = 0x7f010045;
}
