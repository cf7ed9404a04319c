/*
 * Holds one drawable resource id, assigned in the static initializer below.
 */
package com.tencent.gamehelper.biz.flutter;

/**
 * Flutter 模块的 drawable 资源 id
 */
public abstract class FlutterDrawableIds {
    public static int resourceId;

    static {
        resourceId = 2131230898;
    }
}
