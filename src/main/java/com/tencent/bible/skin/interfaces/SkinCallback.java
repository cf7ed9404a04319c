/*
 * Single-method callback a SkinLoader invokes when a loadSkin request succeeds.
 */
package com.tencent.bible.skin.interfaces;

public interface SkinCallback {
    void onSuccess();
}
