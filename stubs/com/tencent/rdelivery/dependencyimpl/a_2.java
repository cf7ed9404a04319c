// Stand-in for RDelivery remote config (com.tencent.rdelivery.dependencyimpl): task executor dependency.
package com.tencent.rdelivery.dependencyimpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RDelivery-task");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
