/*
 * Lifecycle states of a preload task, moving from pending through working to finish.
 */
package com.tencent.gamehelper.biz.information.preload

enum class PreloadTaskStatus {
    pending,
    working,
    finish
}
