/*
 * Filters any Iterable into a new ArrayList that holds, in iteration order, the items a
 * caller-supplied predicate accepts.
 */
package com.tencent.common.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    public interface ObjectFilter {
        boolean accept(Object item);
    }

    public static List filter(Iterable iterable, ObjectFilter objectFilter) {
        // A null iterable or a null filter gives null rather than an empty list.
        if (iterable == null || objectFilter == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (Object next : iterable) {
            if (objectFilter.accept(next)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }
}
