// Stand-in for the MNA ZTSDK download kit's shaded helper library: main-thread runner under its shortened name (a: the runner, c: run on the main thread, e: run after some seconds).
package mna.com.bihe0832.android.lib.thread;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void c(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void e(Runnable task, int delaySeconds) {
        handler.postDelayed(task, delaySeconds * 1000L);
    }
}
