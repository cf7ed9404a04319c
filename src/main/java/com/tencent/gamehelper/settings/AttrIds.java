/*
 * Holds two non-final static int identifiers, read through the class name.
 */
package com.tencent.gamehelper.settings;

public abstract class AttrIds {
    public static int attrLA = 2130772010;
    public static int attrLB = 2130772035;
}
