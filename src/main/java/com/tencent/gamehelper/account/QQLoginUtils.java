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
}
