/*
 * Holds pending tab-guide configs keyed by action type; a put replaces any earlier config for that
 * key, and a take removes and returns it, or null when none is stored.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

object TabGuideConfigRegistry {
    private val configs = mutableMapOf<String, TabGuidePopTask.TabGuideConfig>()

    fun putConfig(actionType: String, config: TabGuidePopTask.TabGuideConfig) {
        configs[actionType] = config
    }

    fun takeConfig(actionType: String): TabGuidePopTask.TabGuideConfig? {
        return configs.remove(actionType)
    }
}
