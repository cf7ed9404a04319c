/*
 * Shows a fragment registering event ids and event classes on a helper, attaching handlers,
 * pausing and resuming registrations, and posting both kinds of event.
 */
package com.tencent.gamehelper.event

import android.os.Bundle
import androidx.fragment.app.Fragment

class EventDemo : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventCenter.newHelperFor(this)
            .registerEventIds(EventId.ON_JS_POST_EVENT, EventId.ON_SUB_GAME_SELECT_CHANGED)
            .registerEventClasses(EventDemo::class.java)
            .addEventIdHandler { eventId, _ ->
                // 按 eventId 分别处理
                when (eventId) {
                    // The id handler receives every registered id, so it branches on the id.
                    EventId.ON_JS_POST_EVENT -> {
                    }
                    else -> {
                    }
                }
            }
            .addEventHandler { event ->
                event is EventDemo
            }

        val helper = EventCenter.newHelper()
        // Unregistering comes first because reRegisterEvents only resubscribes after
        // unregisterEvents has run.
        helper.unregisterEvents()
        helper.reRegisterEvents()

        // 发送事件(自定义data类型)
        EventCenter.postEvent(EventDemo())
        // 发送事件(自定义eventId)
        EventCenter.sendEventWithData(EventId.ON_JS_POST_EVENT, 0)
    }

}
