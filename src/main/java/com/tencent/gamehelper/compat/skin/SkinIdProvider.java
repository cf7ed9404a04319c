/*
 * Supplies integer ids: their count, all of them, or those matching a given name.
 */
package com.tencent.gamehelper.compat.skin;

public interface SkinIdProvider {
    int getCount();
    int[] getAllIds();
    int[] getIdsByName(String name);
}
