/*
 * Marks a receiver handed along with a skin switch.
 */
package com.tencent.bible.skin.interfaces;

public interface OnSkinListener {
}
