/*
 * Callback for a user-started update check that only logs each outcome: a received strategy, no
 * strategy, or a failure with its code and message. It is open so a caller can override these
 * methods and act on the result.
 */
package com.tencent.gamehelper.update.shiply

import com.tencent.common.log.TLog
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.callback.UpgradeListener

open class UserManualUpgradeStrategyRequestCallback : UpgradeListener {

    override fun onStrategy(strategy: UpgradeStrategy) {
        TLog.i(TAG, "onReceiveStrategy strategy = $strategy")
    }

    override fun onNoUpdate() {
        TLog.i(TAG, "onReceivedNoStrategy")
    }

    override fun onFail(errCode: Int, errMsg: String) {
        TLog.e(TAG, "onFail errCode = $errCode，errMsg = $errMsg")
    }

    companion object {
        private const val TAG = "UserManualUpgradeStrategyRequestCallback"
    }
}
