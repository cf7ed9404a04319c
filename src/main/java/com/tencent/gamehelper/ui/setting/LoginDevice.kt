/*
 * One row of the login device list: the device's name, whether it is the device in hand, and when
 * it signed in.
 */
package com.tencent.gamehelper.ui.setting

data class LoginDevice(
    val deviceName: String?,
    val isCurrentDevice: Boolean,
    val loginTime: String?
)
