/*
 * Work that can be stopped once started. ThreadPool's submitted jobs are CancellableTasks, so a
 * request can be cancelled through the handle its client returned.
 */
package com.tencent.bible.utils.thread;

public interface CancellableTask {
    void cancel();

    boolean isCancelled();
}
