/*
 * An upgrade prompt held back until its activity is resumed: the strategy and the check that found it.
 */
package com.tencent.gamehelper.update.shiply

import com.tencent.upgrade.bean.UpgradeStrategy

data class PendingUpgrade(val strategy: UpgradeStrategy, val channel: UpgradeChannel)
