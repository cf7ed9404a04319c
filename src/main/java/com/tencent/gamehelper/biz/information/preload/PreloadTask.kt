/*
 * Base for preload tasks. start marks the task working and then runs the subclass's execute, which
 * hands its results to PreloadDataManager through storeResult.
 */
package com.tencent.gamehelper.biz.information.preload

import com.tencent.gamehelper.model.GameItem

/**
 * 预加载任务
 */
abstract class PreloadTask {
    private var status = PreloadTaskStatus.pending

    fun storeResult(key: String, result: Any) {
        PreloadDataManager.addPreloadResult(key, result)
    }

    /* 任务执行 */
    protected abstract fun execute(cGame: GameItem, subGame: GameItem)

    /* 任务开始 */
    fun start(cGame: GameItem, subGame: GameItem) {
        status = PreloadTaskStatus.working
        execute(cGame, subGame)
    }
}
