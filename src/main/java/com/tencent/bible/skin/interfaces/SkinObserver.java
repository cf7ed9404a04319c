/*
 * Marks an object that SkinManager keeps informed of skin changes; it is registered with
 * registerViewListener.
 */
package com.tencent.bible.skin.interfaces;

public interface SkinObserver {
}
