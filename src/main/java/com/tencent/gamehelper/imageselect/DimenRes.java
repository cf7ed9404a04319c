/*
 * Holds two dimension resource IDs as static int fields.
 */
package com.tencent.gamehelper.imageselect;

/**
 * Dimension resource IDs.
 */
public abstract class DimenRes {
    public static int dimenFirst = 2131165546;
    public static int dimenSecond = 2131165973;
    public static int px_64 = com.tencent.gamehelper.R.dimen.px_64;
}
