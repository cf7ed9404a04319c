/*
 * A FIFO queue that holds at most limit elements: offering to a full queue drops the oldest.
 */
package com.tencent.gamehelper.storage;

import java.util.LinkedList;

public class LimitQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        while (size() >= limit && size() > 0) {
            poll();
        }
        return super.offer(e);
    }

    @Override
    public synchronized boolean contains(Object o) {
        return super.contains(o);
    }
}
