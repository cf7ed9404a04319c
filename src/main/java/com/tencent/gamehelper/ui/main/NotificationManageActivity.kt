/*
 * Opens the notification settings through NotificationTipsUtil, then finishes at once, so this
 * activity never shows its own screen.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.utils.NotificationTipsUtil

class NotificationManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationTipsUtil.openNotificationSettings(this)
        finish()
    }
}
