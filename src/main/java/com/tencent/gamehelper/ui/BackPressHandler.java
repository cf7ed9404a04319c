/*
 * Contract for intercepting a back-key press through a boolean result.
 */
package com.tencent.gamehelper.ui;

/**
 * 拦截返回按键接口
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
