/*
 * Holds one process-wide mutable switch that starts out on.
 */
package com.tencent.gamehelper.global;

public class GlobalFlags {
    /**
     * 全局开关
     */
    public static boolean enabled = true;
}
