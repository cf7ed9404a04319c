/*
 * A main-screen tab that shows a web page: the jump action of the tab's function (uri, name, type,
 * offline-package settings).
 */
package com.tencent.gamehelper.entity;

public class WebTabConfig extends JumpAction {
}
