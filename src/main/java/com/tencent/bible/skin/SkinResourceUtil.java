/*
 * The skin-aware resource getters of SkinResources, under the name some screens import.
 */
package com.tencent.bible.skin;

public class SkinResourceUtil extends SkinResources {
}
