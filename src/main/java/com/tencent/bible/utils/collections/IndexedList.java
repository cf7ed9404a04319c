/*
 * A list read by position, created with an initial capacity.
 */
package com.tencent.bible.utils.collections;

import java.util.ArrayList;

public class IndexedList<E> extends ArrayList<E> {

    public IndexedList(int initialCapacity) {
        super(Math.max(0, initialCapacity));
    }
}
