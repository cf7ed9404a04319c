/*
 * Event carrying an optional URL, which defaults to null.
 */
package com.tencent.gamehelper.broadcastevents

data class TeenModeInRestTimeEvent(val url:String? = null)
