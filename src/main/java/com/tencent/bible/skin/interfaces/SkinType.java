/*
 * Where a skin package comes from: built into the app, or a package file downloaded to storage.
 */
package com.tencent.bible.skin.interfaces;

public enum SkinType {
    BUILTIN, EXTERNAL
}
