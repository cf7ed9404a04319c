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
            for (Object item : collection)
                consumer.accept(item);
    }

    /**
     * Looks each key's value up again with get, so the consumer sees every key once, in the map's
     * own key order.
     */
    public static void forEachEntry(Map map, EntryConsumer consumer) {
        if (map != null) {
            Iterator iterator = map.keySet().iterator();

            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = map.get(key);
                consumer.accept(key, value);
            }
        }
    }

    public static String join(List list, String separator) {
        return joinWithTransform(list, separator, null, null, null);
    }

    /**
     * prefix is written before the first item, suffix after the last, and the separator only between
     * items: [1, 2, 3] with ", ", "[" and "]" gives "[1, 2, 3]". A mapper's result is cast to
     * String. Without a mapper each item's toString is used, so the list and its items must be
     * non-null.
     */
    public static String joinWithTransform(List list, String separator, String prefix, String suffix, Mapper mapper) {
        StringBuffer stringbuffer;
        int i;

        stringbuffer = new StringBuffer();
        if (prefix != null)
            stringbuffer.append(prefix);

        for (i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            stringbuffer.append(mapper != null ? (String) mapper.accept(item) : item.toString());
            if (i != list.size() - 1)
                stringbuffer.append(separator);
        }

        if (suffix != null)
            stringbuffer.append(suffix);

        return stringbuffer.toString();
    }

    public static List map(List source, Mapper mapper) {
        if (source == null)
            return null;
        ArrayList arraylist = new ArrayList();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            arraylist.add(mapper.accept(item));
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
            Object item = iterator.next();
            if (hashSet.add(keyExtractor.extractKey(item)))
                arraylist.add(item);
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
            Object item = iterator.next();
            if (itemFilter.accept(item))
                toRemove.add(item);
        }

        source.removeAll(toRemove);
    }

    /**
     * Compares with the caller's equality instead of equals, scanning the whole list, and appends
     * the item at the end only when nothing matches.
     */
    public static void addIfAbsent(List list, Object item, ItemEquality equality) {
        int i = indexOfFirst(list, new ItemFilter() {

            public final boolean accept(Object element) {
                return equality.equals(element, item);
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
            Object key = iterator.next();
            Object value = map.get(key);
            if (entryFilter.accept(key, value))
                hashmap.put(key, value);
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
        Object item;
        do {
            if (!iterator.hasNext())
                return null;
            item = iterator.next();
        } while (!itemFilter.accept(item));
        return item;
    }

    public interface Mapper {

        Object accept(Object item);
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

        void accept(Object item);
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
