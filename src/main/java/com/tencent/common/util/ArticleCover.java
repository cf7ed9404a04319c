/*
 * Static helpers for raw lists, collections and maps, driven by the small callback interfaces
 * declared at the end of the class. Filters decide which items are kept, mappers and key
 * extractors derive values, and consumers receive items or key/value pairs. Most methods accept a
 * null container and return null or -1, or do nothing. join, distinctBy and addIfAbsent need a
 * non-null list. Results go into new ArrayList or HashMap instances; only removeIf and addIfAbsent
 * change the list passed in.
 */
package com.tencent.common.util;

import com.tencent.bible.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ArticleCover {
    public static Object firstOrNull(List list) {
        return ((list == null || list.size() <= 0) ? null : list.get(0));
    }

    /**
     * Returns null when the list is null or the index is at or past the end. The index must be
     * non-negative, because only the upper bound is checked.
     */
    public static Object getOrNull(List list, int index) {

        if (list != null && index < list.size())
            return list.get(index);
        else
            return null;

    }

    public static boolean isEmpty(Collection collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static void forEach(Collection collection, ItemConsumer consumer) {
        if (collection != null)
            for (Object obj : collection)
                consumer.accept(obj);
    }

    /**
     * Looks each key's value up again with get, so the consumer sees every key once, in the map's
     * own key order.
     */
    public static void forEachEntry(Map map, EntryConsumer consumer) {
        if (map != null) {
            Iterator iterator = map.keySet().iterator();

            while (iterator.hasNext()) {
                Object obj = iterator.next();
                Object obj1 = map.get(obj);
                consumer.accept(obj, obj1);
            }
        }
    }

    public static String join(List list, String separator) {
        return joinWithTransform(list, separator, null, null, null);
    }

    /**
     * s1 is written before the first item, s2 after the last, and the separator only between
     * items: [1, 2, 3] with ", ", "[" and "]" gives "[1, 2, 3]". A mapper's result is cast to
     * String. Without a mapper each item's toString is used, so the list and its items must be
     * non-null.
     */
    public static String joinWithTransform(List list, String separator, String s1, String s2, Mapper mapper) {
        StringBuffer stringbuffer;
        int i;

        stringbuffer = new StringBuffer();
        if (s1 != null)
            stringbuffer.append(s1);

        for (i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            stringbuffer.append(mapper != null ? (String) mapper.accept(obj) : obj.toString());
            if (i != list.size() - 1)
                stringbuffer.append(separator);
        }

        if (s2 != null)
            stringbuffer.append(s2);

        return stringbuffer.toString();
    }

    public static List map(List source, Mapper mapper) {
        if (source == null)
            return null;
        ArrayList arraylist = new ArrayList();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            arraylist.add(mapper.accept(obj));
        }

        return arraylist;
    }

    /**
     * Keeps the first item seen for each key, in order, and drops later ones: keys a, b, a keep
     * the first two items. Keys are compared through the HashSet's equals and hashCode.
     */
    public static List distinctBy(List source, KeyExtractor keyExtractor) {
        HashSet hashSet;
        ArrayList arraylist;
        Iterator iterator;

        hashSet = new HashSet();
        arraylist = new ArrayList();
        iterator = source.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (hashSet.add(keyExtractor.extractKey(obj)))
                arraylist.add(obj);
        }

        return arraylist;
    }

    public static int indexOfFirst(List list, ItemFilter itemFilter) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (itemFilter.accept(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches are gathered first and removed afterwards, because removing while the iterator runs
     * would throw ConcurrentModificationException. removeAll works by equals, so every element
     * equal to a matched one is removed too.
     */
    public static void removeIf(List source, ItemFilter itemFilter) {
        if (source == null)
            return;
        ArrayList toRemove;
        Iterator iterator;

        toRemove = new ArrayList();
        iterator = source.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (itemFilter.accept(obj))
                toRemove.add(obj);
        }

        source.removeAll(toRemove);
    }

    /**
     * Compares with the caller's equality instead of equals, scanning the whole list, and appends
     * the item at the end only when nothing matches.
     */
    public static void addIfAbsent(List list, Object item, ItemEquality equality) {
        int i = indexOfFirst(list, new ItemFilter() {

            public final boolean accept(Object obj) {
                return equality.equals(obj, item);
            }

        });
        if (i == -1) {
            list.add(item);
            return;
        } else {
            return;
        }

    }



    public static Object elementAt(List list, int index) {
        return getOrNull(list, index);
    }

    public static List filter(List source, ItemFilter itemFilter) {
        if (source == null)
            return null;
        ArrayList result = new ArrayList();

        for (Object object : source) {
            if (!itemFilter.accept(object))
                continue;
            result.add(object);
        }

        return result;
    }

    public static Map filterEntries(Map map, EntryFilter entryFilter) {
        HashMap hashmap;
        Iterator iterator;

        if (map == null)
            return null;
        hashmap = new HashMap();
        iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            Object obj1 = map.get(obj);
            if (entryFilter.accept(obj, obj1))
                hashmap.put(obj, obj1);
        }

        return hashmap;
    }

    /**
     * Returns the first accepted item, or null if none matches; a null result can also mean that a
     * null item was accepted.
     */
    public static Object find(List list, ItemFilter itemFilter) {
        if (list == null)
            return null;
        Iterator iterator = list.iterator();
        Object obj;
        do {
            if (!iterator.hasNext())
                return null;
            obj = iterator.next();
        } while (!itemFilter.accept(obj));
        return obj;
    }

    public interface Mapper {

        Object accept(Object obj);
    }

    public interface KeyExtractor
    {
        Object extractKey(Object o);
    }

    public interface ItemEquality
    {
        boolean equals(Object o1, Object o2);
    }

    public interface ItemConsumer
    {

        void accept(Object obj);
    }

    public interface EntryConsumer
    {
        void accept(Object key, Object value);
    }

    public interface EntryFilter
    {
        boolean accept(Object key, Object value);
    }

    public interface ItemFilter {
        boolean accept(Object item);
    }
}
