/*
 * Implements SkinObserver and adds no members of its own.
 */
package com.tencent.gamehelper.skin;

import com.tencent.bible.skin.interfaces.SkinObserver;

public class SkinDelegate implements SkinObserver {
}
