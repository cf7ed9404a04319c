/*
 * Runs the added tasks one after another on the calling thread; add returns this so calls chain. A
 * task that throws stops the rest.
 */
package com.tencent.gamehelper.imagesave;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务分批执行.
 */
public class TaskBatch implements Runnable {

    List<Task> tasks = new ArrayList<Task>();

    public TaskBatch add(Task task) {
        tasks.add(task);
        return this;
    }

    @Override
    public void run() {
        if (tasks.size() > 0) {
            for(Task task: tasks) {
                task.run();
            }
        }
    }
}
