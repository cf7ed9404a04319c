/*
 * A LinkedList that ignores null elements on add and, after each add, trims itself to a maximum
 * size from the head or the tail; a capacity of zero or less means no limit.
 */
package com.tencent.bible.utils;

import java.util.LinkedList;

public class FixedLinkedList<V> extends LinkedList<V> {
    private final int mCapacity;
    private final boolean mTrimHead;

    public FixedLinkedList(int capacity) {
        this(capacity, true);
    }

    public FixedLinkedList(int capacity, boolean trimHead) {
        mCapacity = capacity;
        mTrimHead = trimHead;
    }

    @Override
    public void add(int index, V object) {
        // Null is dropped silently; this overload gives no signal, while add(V) returns false.
        if (object == null) {
            return;
        }
        super.add(index, object);
        ensureCapacity();
    }

    @Override
    public boolean add(V object) {
        if (object == null) {
            return false;
        }
        boolean result = super.add(object);
        ensureCapacity();
        return result;
    }

    private void ensureCapacity() {
        // With capacity 3 holding a,b,c, appending d leaves b,c,d when trimming the head;
        // otherwise the new tail d is removed and a,b,c remain.
        while (mCapacity > 0 && size() > mCapacity) {
            if (mTrimHead) {
                removeFirst();
            } else {
                removeLast();
            }
        }
    }
}
