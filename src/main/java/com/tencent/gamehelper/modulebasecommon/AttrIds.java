/*
 * Holds this module's attribute resource ids as static ints whose hex suffix equals the value, so
 * attr_7f04068d holds 0x7f04068d, which is 2130970253.
 */
package com.tencent.gamehelper.modulebasecommon;

/**
 * Attribute resource ids of this module.
 */
public abstract class AttrIds {
    public static int attr_7f04068d = 2130970253;
    public static int attr_7f04068e = 2130970254;
    public static int attr_7f040694 = 2130970260;
    public static int attr_7f040696 = 2130970262;
    public static int attr_7f040698 = 2130970264;
    public static int attr_7f04069b = 2130970267;
    public static int attr_7f04069c = 2130970268;
    public static int attr_7f04069d = 2130970269;
}
