// Stand-in for the MNA ZTSDK download kit's shaded helper library: the timer that runs repeating tasks under its shortened name (f: the timer, c: start a task, g: stop a task by name).
package mna.com.bihe0832.android.lib.timer;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    private static b_2 instance;

    private final Handler handler;
    private final Map<String, Runnable> tasks = new HashMap<>();

    private b_2() {
        HandlerThread thread = new HandlerThread("timer-tasks");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized b_2 f() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** A task whose name is already running is left as it is. */
    public synchronized void c(final a_2 task) {
        if (task == null || tasks.containsKey(task.getTaskName())) {
            return;
        }
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (b_2.this) {
                    if (tasks.get(task.getTaskName()) == this) {
                        handler.postDelayed(this, Math.max(1, task.getMyInterval()) * 1000L);
                    }
                }
            }
        };
        tasks.put(task.getTaskName(), loop);
        handler.postDelayed(loop, Math.max(1, task.getMyInterval()) * 1000L);
    }

    public synchronized void g(String name) {
        Runnable loop = tasks.remove(name);
        if (loop != null) {
            handler.removeCallbacks(loop);
        }
    }
}
