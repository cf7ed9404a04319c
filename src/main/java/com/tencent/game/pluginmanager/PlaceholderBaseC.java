/*
 * Abstract class with no members, so subclasses inherit no state or behaviour.
 */
package com.tencent.game.pluginmanager;

public abstract class PlaceholderBaseC {
}
