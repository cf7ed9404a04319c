package com.tencent.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Null-safe helpers over collections, maps and arrays; filter is CollectionUtils'.
 * A null collection counts as empty everywhere.
 */
public class CollectionUtil extends CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** The first element the predicate accepts, or null. */
    public static <T> T find(Iterable<T> iterable, Predicate<? super T> predicate) {
        if (iterable == null || predicate == null) {
            return null;
        }
        for (T t : iterable) {
            if (predicate.test(t)) {
                return t;
            }
        }
        return null;
    }

    /** Index of the first element the predicate accepts, or -1. */
    public static <T> int indexOfFirst(List<T> list, Predicate<? super T> predicate) {
        if (list == null || predicate == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> void forEach(Iterable<T> iterable, Consumer<? super T> consumer) {
        if (iterable == null || consumer == null) {
            return;
        }
        for (T t : iterable) {
            consumer.accept(t);
        }
    }

    public static <K, V> void forEachEntry(Map<K, V> map, BiConsumer<? super K, ? super V> consumer) {
        if (map == null || consumer == null) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            consumer.accept(entry.getKey(), entry.getValue());
        }
    }

    /** A new map, in the source's order, of the entries the predicate accepts. */
    public static <K, V> Map<K, V> filterEntries(Map<K, V> map, BiPredicate<? super K, ? super V> predicate) {
        Map<K, V> result = new LinkedHashMap<>();
        if (map == null || predicate == null) {
            return result;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (predicate.test(entry.getKey(), entry.getValue())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static <T> T firstOrNull(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The element at index, or null when the list is null or too short. */
    public static <T> T elementAt(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return elementAt(list, index);
    }

    public static <T, R> List<R> map(Iterable<T> iterable, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (iterable == null || mapper == null) {
            return result;
        }
        for (T t : iterable) {
            result.add(mapper.apply(t));
        }
        return result;
    }

    /** The elements' string forms joined with the separator; "" for null. */
    public static String join(Iterable<?> iterable, String separator) {
        StringBuilder sb = new StringBuilder();
        if (iterable == null) {
            return "";
        }
        boolean first = true;
        for (Object o : iterable) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(o);
            first = false;
        }
        return sb.toString();
    }

    /** Adds item unless an element already matches it; true when it was added. */
    public static <T> boolean addIfAbsent(List<T> list, T item, BiPredicate<? super T, ? super T> same) {
        if (list == null) {
            return false;
        }
        for (T t : list) {
            if (same == null ? (t == null ? item == null : t.equals(item)) : same.test(t, item)) {
                return false;
            }
        }
        list.add(item);
        return true;
    }

    /** Removes, in place, every element the predicate accepts; true when any was removed. */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection == null || predicate == null) {
            return false;
        }
        boolean removed = false;
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** A new list keeping the first element of each key, in order. */
    public static <T, K> List<T> distinctBy(Iterable<T> iterable, Function<? super T, K> keyOf) {
        List<T> result = new ArrayList<>();
        if (iterable == null || keyOf == null) {
            return result;
        }
        Set<K> seen = new LinkedHashSet<>();
        for (T t : iterable) {
            if (seen.add(keyOf.apply(t))) {
                result.add(t);
            }
        }
        return result;
    }
}
