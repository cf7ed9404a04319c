/*
 * Runs as one step of the home pop-task queue: when run it asks TeenModeManager to refresh the
 * teen-mode status and then returns false.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import com.tencent.gamehelper.utils.PopTaskManager
import com.tencent.settings.teenmode.TeenModeManager

/**
 * 青少年模式检测
 */
class TeenModeCheckPopTask : PopTaskManager.PopTask("TeenModeCheckTask") {

    companion object {}

    override fun shouldWait(): Boolean {
        TeenModeManager.getInstance().updateTeenModeStatus()
        return false
    }
}
