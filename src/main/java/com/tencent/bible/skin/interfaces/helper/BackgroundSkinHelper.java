/*
 * Subtype that adds nothing to BaseSkinHelper, typing helpers that only handle backgrounds.
 */
package com.tencent.bible.skin.interfaces.helper;

public abstract class BackgroundSkinHelper extends BaseSkinHelper {
}
