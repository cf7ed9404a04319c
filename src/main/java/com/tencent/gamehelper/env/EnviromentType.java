/*
 * Enum of three environment types, each carrying a display name read through getEnvName.
 */
package com.tencent.gamehelper.env;

/**
 * 调试环境，正式环境
 */
public enum  EnviromentType {
    EnvTypeRelease("正式环境"),
    EnvTypeDebug("测试环境"),
    EnvTypeBeta("预发布环境");

    private String envName;

    EnviromentType(String name){
        this.envName = name;
    }

    public String getEnvName(){
        return  envName;
    }
}
