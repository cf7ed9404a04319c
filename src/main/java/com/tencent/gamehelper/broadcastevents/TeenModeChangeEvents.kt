/*
 * Event carrying whether teen mode is now on, defaulting to off.
 */
package com.tencent.gamehelper.broadcastevents

data class TeenModeChangeEvents(val isOpen:Boolean = false)
