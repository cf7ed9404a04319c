/*
 * The WeChat app id of this build, for the WeChat sign-in.
 */
package com.tencent.gamehelper.account;

public class WechatConfig {

    public static String getAppId() {
        return QQLoginUtils.getWechatAppId();
    }
}
