/*
 * Holds two string resource ids, and both are assigned together when the class first initializes.
 */
package com.tencent.gamehelper.biz.flutter;

/**
 * Flutter 模块的 string 资源 id
 */
public abstract class FlutterStringIds {

    public static int primaryResourceId;

    public static int secondaryResourceId;

    static {
        primaryResourceId = 2131820650;
        secondaryResourceId = 2131821642;
    }
}
