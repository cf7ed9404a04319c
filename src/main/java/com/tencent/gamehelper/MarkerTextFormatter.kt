/*
 * Text of the user ID marker: the current user ID, or "0" while no user is signed in. Account
 * events tell it when the user signs in or out.
 */
package com.tencent.gamehelper

internal class MarkerTextFormatter {

    @Volatile
    private var signedOut = false

    fun onLoginDbReady() {
        signedOut = false
    }

    fun onLogin() {
        signedOut = false
    }

    fun onLogout() {
        signedOut = true
    }

    fun format(userId: String?): String {
        return if (signedOut || userId.isNullOrEmpty()) "0" else userId
    }
}
