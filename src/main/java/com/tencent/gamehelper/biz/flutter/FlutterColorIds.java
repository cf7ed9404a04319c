/*
 * Holds one color resource id, set once when the class initializes.
 */
package com.tencent.gamehelper.biz.flutter;

/**
 * Flutter 模块的 color 资源 id
 */
public abstract class FlutterColorIds {
    public static int resourceId;

    static {
        resourceId = 2131100380;
    }
    public static int secondaryResourceId = R.string.secondary_resource_id;
}
