package com.tencent.gamehelper.dialogchain;

/**
 * Des:处理器接口
 */

public interface TaskHandler {
    //TaskChain，表示当前处理器所属的任务链
    void processTask(TaskChain taskChain);

}
