/*
 * Five static int ids; being non-final, none is inlined, and any reassignment is seen by every
 * later reader.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * Drawable ids of the pull-to-refresh module.
 */
public abstract class DrawableIds {

    public static int drawableIdA = 0x7f0802a7;
    public static int drawableIdB = 0x7f0802a8;
    public static int drawableIdC = 0x7f0804de;
    public static int drawableIdD = 0x7f0804df;
    public static int drawableIdE = 0x7f0804e0;

}
