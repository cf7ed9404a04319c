/*
 * Turns the current user id into the text VisibleUserIdOverlay draws. While an account is logged
 * in the id itself is shown; after a logout, or while the id is still empty, the text is "0".
 * The login and logout events of the overlay's event helper move the state.
 */
package com.tencent.gamehelper

class MarkerTextFormatter {

    /** Starts logged in: the overlay is shown over screens of an account that is already loaded. */
    private var loggedIn = true

    fun onLogin() {
        loggedIn = true
    }

    fun onLoginDbReady() {
        loggedIn = true
    }

    fun onLogout() {
        loggedIn = false
    }

    fun format(userId: String?): String {
        return if (loggedIn && !userId.isNullOrEmpty()) userId else "0"
    }
}
