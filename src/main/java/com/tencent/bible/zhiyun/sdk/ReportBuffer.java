/*
 * Double buffer of events. Two EventQueues alternate as active and inactive, and drain swaps them,
 * then empties and returns the queue that had been active. Each queue is a ConcurrentLinkedQueue,
 * so the queue that was swapped out can be copied and cleared while the other stays in use.
 */
package com.tencent.bible.zhiyun.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class ReportBuffer implements Iterable {

    public static class EventQueue implements Iterable {
        private volatile AtomicInteger count = new AtomicInteger(0);
        private volatile ConcurrentLinkedQueue items = new ConcurrentLinkedQueue();

        /**
         * Resets the count, copies the items in queue order and clears the queue, all under this
         * queue's lock, so two drains of the same queue cannot interleave.
         */
        public ArrayList drainItems() {
            ArrayList results;
            synchronized (this) {
                count.set(0);
                results = new ArrayList(this.items.size());
                for (Object item : this.items) {
                    results.add(item);
                }
                items.clear();
            }
            return results;
        }

        @Override
        public Iterator iterator() {
            return this.items.iterator();
        }
    }

    private volatile Object lock = new Object();
    private volatile EventQueue first = new EventQueue();
    private volatile EventQueue second = new EventQueue();
    private volatile EventQueue active = this.first;
    private volatile EventQueue inactive = this.second;

    public ReportBuffer() {
    }

    /**
     * After the swap, inactive is the queue that was active, so the result holds everything
     * gathered since the previous drain. On the first call, first becomes inactive and its items
     * are returned. Synchronized so that two drains cannot both swap.
     */
    public synchronized ArrayList drain() {
        this.swap();
        return this.inactive.drainItems();
    }

    protected void swap() {
        synchronized (this.lock) {
            if (this.active == this.first) {
                this.active = this.second;
                this.inactive = this.first;

            } else {
                this.active = this.first;
                this.inactive = this.second;
            }
        }
    }

    @Override
    public Iterator iterator() {
        // Iterates the inactive queue, which is the one emptied by the most recent drain.
        return this.inactive.iterator();
    }

}
