/*
 * Formats the user ID that VisibleUserIdOverlay draws. Between a logout and the next login the
 * marker shows "0", the same text a freshly attached marker starts with.
 */
package com.tencent.gamehelper

class MarkerTextFormatter {
    private var loggedOut = false

    fun onLoginDbReady() {
        loggedOut = false
    }

    fun onLogin() {
        loggedOut = false
    }

    fun onLogout() {
        loggedOut = true
    }

    fun format(userId: String?): String {
        return if (loggedOut || userId.isNullOrEmpty()) "0" else userId
    }
}
