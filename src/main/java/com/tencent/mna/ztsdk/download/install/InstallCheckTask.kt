/*
 * Periodic task whose run calls InstallHelper.checkInstall; it uses TASK_NAME so InstallHelper can
 * refer to it.
 */
package com.tencent.mna.ztsdk.download.install

import mna.com.bihe0832.android.lib.timer.a_2

class InstallCheckTask : a_2() {
    override fun getMyInterval(): Int {
        return 6
    }

    override fun getTaskName(): String {
        return InstallHelper.TASK_NAME
    }

    override fun run() {
        InstallHelper.checkInstall()
    }
}
