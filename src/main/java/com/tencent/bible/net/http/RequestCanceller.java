/*
 * Lets a caller cancel a request by forwarding cancel to the CancellableTask given at
 * construction.
 */
package com.tencent.bible.net.http;

import com.tencent.bible.utils.thread.CancellableTask;

public class RequestCanceller {
    private CancellableTask task;

    public RequestCanceller(CancellableTask task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel();
    }
}
