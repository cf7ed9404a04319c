/*
 * A map whose values are held weakly: an entry disappears once nothing else holds its value.
 */
package com.tencent.bible.vangogh.glide;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each key to a WeakReference entry registered with a queue. Once the collector clears a
 * value, its entry is put on the queue, and every public method purges queued entries before
 * acting. All public methods synchronize on the map. A value can be cleared while its entry still
 * waits in the queue, so get and remove can return null for a key that is still present, and size
 * can count it.
 */
class WeakValueHashMap<K, V> {
    private final Map<K, Entry<K, V>> map = new HashMap<>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    private static final class Entry<K, V> extends WeakReference<V> {
        final K key;

        Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    @SuppressWarnings("unchecked")
    private void purge() {
        Entry<K, V> e;
        while ((e = (Entry<K, V>) queue.poll()) != null) {
            // Removes the key only if it still maps to this very entry, so a newer value put under
            // the same key survives the purge of the old one.
            if (map.get(e.key) == e) {
                map.remove(e.key);
            }
        }
    }

    public synchronized V put(K key, V value) {
        purge();
        Entry<K, V> old = map.put(key, new Entry<>(key, value, queue));
        return old == null ? null : old.get();
    }

    public synchronized V get(Object key) {
        purge();
        Entry<K, V> e = map.get(key);
        return e == null ? null : e.get();
    }

    public synchronized V remove(Object key) {
        purge();
        Entry<K, V> e = map.remove(key);
        return e == null ? null : e.get();
    }

    public synchronized int size() {
        purge();
        return map.size();
    }
}
