/*
 * Marks a fragment that the main screen's tabs show and hide rather than add and remove.
 */
package com.tencent.gamehelper;

public interface FlutterFragmentSwitcher {
}
