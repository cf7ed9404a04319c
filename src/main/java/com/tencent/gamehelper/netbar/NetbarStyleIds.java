/*
 * Keeps one int value, styleA, in a static field read through the class name.
 */
package com.tencent.gamehelper.netbar;

public abstract class NetbarStyleIds {
    public static int styleA = 2131887040;
}
