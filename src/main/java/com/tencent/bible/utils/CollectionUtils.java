/*
 * Null-safe collection helpers: emptiness checks and index reads that give null out of range.
 */
package com.tencent.bible.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A null list or an index outside 0..size-1, negatives included, gives null. A null element
     * stored at a valid index also gives null, so the result alone cannot tell the two cases
     * apart.
     */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Gives the same result as getItem for every input.
     */
    public static <T> T safeGet(List<T> list, int index) {
        return getItem(list, index);
    }
}
