/*
 * Is a page record that has no activity or fragment behind it. Its owner must call onAppear,
 * onDisappear and onDestroy, and each one does the same stack and registry steps as the
 * lifecycle-driven records.
 */
package com.tencent.trouter.container.record

import com.tencent.trouter.channel.RouterChannel

class ChannelRecord(url: String?, params: Map<*, *>?, override val routerChannel: RouterChannel) : PageRecord() {
    // 2: shown, 3: hidden, 4: about to be released
    private var pageState: Int = 0

    init {
        this.url = url ?: ""
        this.params = params
    }

    /**
     * Unregisters first, then always sends willDeallocPageContainer, because this record has no
     * pause step that could have sent it already.
     */
    fun onDestroy() {
        RecordManager.unregisterRecord(this)
        sendMethod("willDeallocPageContainer")
        pageState = 4
    }

    /**
     * This is not tied to registerRecord, so a ChannelRecord is only in the stack, not in records,
     * unless something else registers it.
     */
    fun onAppear() {
        sendMethod("didShowPageContainer")
        RecordManager.pushRecord(this)
        pageState = 2
    }

    fun onDisappear() {
        sendMethod("didDisappearPageContainer")
        RecordManager.popRecord(this)
        pageState = 3
    }

    companion object
}
