/*
 * Marks whether an upgrade dialog comes from the automatic check or from one the user started.
 */
package com.tencent.gamehelper.update.shiply

enum class UpgradeChannel {
    /**
     * 自动检查升级
     */
    AUTO_CHECK_UPGRADE,

    /**
     * 用户手动检查升级
     */
    USER_MANUAL_CHECK_UPGRADE
}
