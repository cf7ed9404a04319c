/*
 * The settings screen under the name the "setting" route, the drawer's settings function and its
 * uri give it; the screen itself is SetActivityOld.
 */
package com.tencent.gamehelper.ui.main;

public class SetActivity extends SetActivityOld {
}
