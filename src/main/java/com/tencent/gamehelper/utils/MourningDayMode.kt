/*
 * Three levels of mourning mode: off, first page only, everywhere.
 */
package com.tencent.gamehelper.utils

/**
 * 哀悼日模式枚举
 * 表示不同的哀悼模式选项
 */
enum class MourningDayMode {
    Disable, // 不开启哀悼模式
    FirstPage, // 仅首页开启哀悼模式
    All // 所有模块开启哀悼模式
}
