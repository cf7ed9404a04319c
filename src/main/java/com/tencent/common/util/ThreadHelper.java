/*
 * A lazily created singleton that runs tasks on the shared ThreadPool. execute and executeDelayed
 * always submit at HIGH priority. submit maps priority 1 to HIGH and any other value to NORMAL. A
 * delayed task waits on the main-thread handler and reaches the pool only once its delay has
 * passed.
 */
package com.tencent.common.util;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.thread.MainThreadHandler;

public class ThreadHelper {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  static volatile ThreadHelper instance;
  
  public void execute(Runnable task) {
    executeDelayed(task, 0L);
  }

  public void post(Runnable task) {
    execute(task);
  }
  
  public void submit(Runnable task, int priorityLevel) {
    ThreadPool.Priority priority;
    if (priorityLevel == 1) {
      priority = ThreadPool.Priority.HIGH;
    } else {
      priority = ThreadPool.Priority.NORMAL;
    } 
    ThreadPool.runWithPriority(task, priority);
  }
  
  public void executeDelayed(Runnable task, long delayMillis) {
    // A zero or negative delay submits at once, without going through the handler.
    if (delayMillis > 0L) {
      // the delay runs on the main thread handler, the task itself on the pool
      MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
        @Override
        public void run() {
          ThreadHelper.this.submit(task, 1);
        }
      }, delayMillis);
    } else {
      submit(task, 1);
    } 
  }
  
  public static ThreadHelper getInstance() {
    if (instance == null)
      synchronized (ThreadHelper.class) {
        if (instance == null)
          instance = new ThreadHelper(); 
      }  
    return instance;
  }
}
