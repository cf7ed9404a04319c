package com.tencent.dslist;

/**
 * Fetches the items of a BaseItemListFragment; made from the class named in the fragment's
 * arguments (which needs a no-arg constructor).
 */
public abstract class ItemListProxy {
}
