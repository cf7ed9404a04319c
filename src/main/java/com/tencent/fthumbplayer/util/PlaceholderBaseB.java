/*
 * Abstract class with no members, so subclasses inherit no state or behaviour.
 */
package com.tencent.fthumbplayer.util;

public abstract class PlaceholderBaseB {
}
