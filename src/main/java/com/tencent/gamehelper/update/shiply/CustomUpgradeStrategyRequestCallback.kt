/*
 * Handles the automatic update check by logging every outcome and, when a strategy arrives,
 * choosing between a red dot and the upgrade dialog from its remind type. The dialog goes through
 * the injected UpdateDialogHelper, tagged as AUTO_CHECK_UPGRADE, and the red dot currently only
 * writes a log line.
 */
package com.tencent.gamehelper.update.shiply

import com.tencent.common.log.TLog
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.callback.UpgradeListener

open class CustomUpgradeStrategyRequestCallback(private val updateDialogHelper: UpdateDialogHelper) : UpgradeListener {

    /**
     * 展示红点，目前仅打印日志
     */
    private fun showUpgradeRedDot() {
        TLog.d(TAG, "showUpgradeRedDot")
    }

    /**
     * 尝试弹窗
     */
    private fun tryPopUpgradeDialog(strategy: UpgradeStrategy) {
        TLog.i(TAG, "tryPopUpgradeDialog remindType = ${strategy.getRemindType()}")
        // 提醒类型-小红点
        if (strategy.getRemindType() == 2) {
            TLog.i(TAG, "tryPopUpgradeDialog show red dot: $strategy")
            showUpgradeRedDot()
            return
        }

        // 提醒类型-强弹小红点
        if (strategy.getRemindType() == 3) {
            showUpgradeRedDot()
        }
        updateDialogHelper.showUpgradeDialog(strategy, UpgradeChannel.AUTO_CHECK_UPGRADE)

    }


    override fun onStrategy(strategy: UpgradeStrategy) {
        TLog.i(TAG, "onReceiveStrategy strategy = $strategy")
        tryPopUpgradeDialog(strategy)
    }

    override fun onNoUpdate() {
        TLog.i(TAG, "onReceivedNoStrategy")
    }

    override fun onFail(errCode: Int, errMsg: String) {
        TLog.e(TAG, "onFail errCode = $errCode，errMsg = $errMsg")
    }

    companion object {
        private const val TAG = "CustomUpgradeStrategyRequestCallback"
    }
}
