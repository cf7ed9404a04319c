/*
 * Empty abstract base type; declares no members or behaviour for subclasses.
 */
package com.tencent.gamehelper.ui.main;

public abstract class MainPageBase {
}
