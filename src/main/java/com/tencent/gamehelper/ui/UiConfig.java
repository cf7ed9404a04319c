/*
 * UI switches set while the application starts: MainApplication turns enabled off for CF-type
 * gather games.
 */
package com.tencent.gamehelper.ui;

public class UiConfig {
    public static boolean enabled = true;
}
