/*
 * One unit of work; TaskBatch runs these in order.
 */
package com.tencent.gamehelper.imagesave;

public interface Task {
    /**
     * 运行在线程池当前线程下
     */
    void run();
}
