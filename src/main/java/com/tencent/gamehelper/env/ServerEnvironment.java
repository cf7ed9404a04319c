/*
 * Backend server environments with display names; EnvironmentManager persists a constant's
 * ordinal, so declaration order matters.
 */
package com.tencent.gamehelper.env;

/**
 * 后台服务器的环境设置
 */
public enum ServerEnvironment {
    Dev("开发环境"),
    Test("测试环境"),
    Pre("预发布环境"),
    Release("正式环境");

    private final String envName;

    ServerEnvironment(String name) {
        this.envName = name;
    }

    public String getEnvName() {
        return envName;
    }
}
