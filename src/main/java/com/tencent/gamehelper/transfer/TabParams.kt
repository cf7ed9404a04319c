/*
 * What opening a home tab involves: the sub tab to pick, and the events that tell the tab and its
 * sub tab to show.
 */
package com.tencent.gamehelper.transfer

import com.tencent.gamehelper.event.EventId

data class TabParams(
    val subTabName: String?,
    val notificationId: EventId?,
    val subTabNotificationId: EventId?
)
