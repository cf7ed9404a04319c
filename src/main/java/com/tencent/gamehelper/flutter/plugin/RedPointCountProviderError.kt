/*
 * Reads the unread message count for a game from TabBarIconPresenter each time it is invoked.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.ui.main.TabBarIconPresenter

internal class RedPointCountProviderError(private val gameId: Int) : () -> Int? {
    override fun invoke(): Int? = TabBarIconPresenter.getUnreadMsgCount(gameId)
}
