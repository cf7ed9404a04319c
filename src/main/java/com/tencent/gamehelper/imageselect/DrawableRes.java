/*
 * Holds three drawable resource IDs as static int fields for other classes to read.
 */
package com.tencent.gamehelper.imageselect;

/**
 * Drawable constants
 */
public abstract class DrawableRes {
    public static int drawableFirst = 2131232292;
    public static int drawableSecond = 2131232925;
    public static int drawableThird = 2131232928;
}
