/*
 * Reads the forced-upgrade flag from the strategy's extra map; a null map or any value but "1"
 * means optional.
 */
package com.tencent.gamehelper.update.shiply

import com.tencent.upgrade.bean.UpgradeStrategy

// True when the strategy's extra data marks the upgrade as forced.
fun UpgradeStrategy.isForceUpgrade(): Boolean {
    val extra = this.extra
    if (extra != null && extra["force_upgrade"] == "1") {
        return true
    }
    return false
}
