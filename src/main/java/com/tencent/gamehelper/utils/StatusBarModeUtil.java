/*
 * The status bar helpers under the name some callers use.
 */
package com.tencent.gamehelper.utils;

public class StatusBarModeUtil extends StatusBarUtil {
}
