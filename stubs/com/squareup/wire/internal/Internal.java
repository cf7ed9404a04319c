// Stand-in for Wire runtime 2.x (com.squareup.wire.internal, see FieldEncoding): helpers that generated messages call for their lists and maps.
package com.squareup.wire.internal;

import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Internal {

    private Internal() {
    }

    public static <T> List<T> newMutableList() {
        return new ArrayList<>();
    }

    public static <K, V> Map<K, V> newMutableMap() {
        return new LinkedHashMap<>();
    }

    /** A mutable copy; null is refused. */
    public static <T> List<T> copyOf(String name, List<T> list) {
        if (list == null) {
            throw new NullPointerException(name + " == null");
        }
        return new ArrayList<>(list);
    }

    /** A mutable copy; null is refused. */
    public static <K, V> Map<K, V> copyOf(String name, Map<K, V> map) {
        if (map == null) {
            throw new NullPointerException(name + " == null");
        }
        return new LinkedHashMap<>(map);
    }

    /** A read-only copy; null and null elements are refused. */
    public static <T> List<T> immutableCopyOf(String name, List<T> list) {
        if (list == null) {
            throw new NullPointerException(name + " == null");
        }
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> copy = new ArrayList<>(list);
        if (copy.contains(null)) {
            throw new IllegalArgumentException(name + ".contains(null)");
        }
        return Collections.unmodifiableList(copy);
    }

    /** A read-only copy; null and null keys or values are refused. */
    public static <K, V> Map<K, V> immutableCopyOf(String name, Map<K, V> map) {
        if (map == null) {
            throw new NullPointerException(name + " == null");
        }
        if (map.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<K, V> copy = new LinkedHashMap<>(map);
        if (copy.containsKey(null)) {
            throw new IllegalArgumentException(name + ".containsKey(null)");
        }
        if (copy.containsValue(null)) {
            throw new IllegalArgumentException(name + ".containsValue(null)");
        }
        return Collections.unmodifiableMap(copy);
    }

    /** Replaces each element with its redacted copy, in place. */
    public static <T> void redactElements(List<T> list, ProtoAdapter<T> adapter) throws IOException,
            IllegalAccessException, InstantiationException, InvocationTargetException {
        // This stub's redactElements declares four checked exceptions, so callers must catch or
        // rethrow them. In Wire, both redactElements overloads declare none.
        for (int i = 0; i < list.size(); i++) {
            list.set(i, adapter.redact(list.get(i)));
        }
    }

    /** Replaces each value with its redacted copy, in place. */
    public static <T> void redactElements(Map<?, T> map, ProtoAdapter<T> adapter) throws IOException,
            IllegalAccessException, InstantiationException, InvocationTargetException {
        for (Map.Entry<?, T> entry : map.entrySet()) {
            entry.setValue(adapter.redact(entry.getValue()));
        }
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static void checkElementsNotNull(List<?> list) {
        if (list == null) {
            throw new NullPointerException("list == null");
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                throw new NullPointerException("Element at index " + i + " is null");
            }
        }
    }

    public static void checkElementsNotNull(Map<?, ?> map) {
        if (map == null) {
            throw new NullPointerException("map == null");
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                throw new NullPointerException("map.containsKey(null)");
            }
            if (entry.getValue() == null) {
                throw new NullPointerException("Value for key " + entry.getKey() + " is null");
            }
        }
    }
}
