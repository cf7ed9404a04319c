/*
 * Fixed build settings: a release build type, debugging off, and the package name.
 */
package com.tencent.mna.ztsdk.c;

/**
 * 渠道SDK配置信息：
 * 调试开关、包名、构建类型
 */

public final class ChannelConfig {

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.tencent.mna.ztsdk.channel";
}
