/*
 * Static accessors that return AppConfig's qqAppId and wechatAppId values unchanged.
 */
package com.tencent.gamehelper.account;

import com.tencent.gamehelper.bdcfg.AppConfig;

public class QQLoginUtils {
    public static String getQqAppId() {
        return AppConfig.qqAppId;
    }

    public static String getWechatAppId() {
        return AppConfig.wechatAppId;
    }

    // The names other callers use.
    public static String getAppId() {
        return getQqAppId();
    }

    public static String getWxAppId() {
        return getWechatAppId();
    }

    /** Reads the app id from the build settings before the QQ SDK is created. */
    public static void init() {
        getQqAppId();
    }
}
