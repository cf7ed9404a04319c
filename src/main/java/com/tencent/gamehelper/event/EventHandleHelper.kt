/*
 * Bridges EventCenter to local lambdas: it subscribes two listeners for the chosen event classes
 * and event ids, reposts every delivery to the main thread, and fans it out to the added handlers.
 * Registrations are remembered, so unregisterEvents can drop them and reRegisterEvents can restore
 * them. When the helper is built with a LifecycleOwner, ON_DESTROY unregisters automatically.
 * Dispatch reads the handler lists at delivery time, so handlers added after registering still
 * receive later events.
 */
package com.tencent.gamehelper.event

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 事件处理的辅助类：
 *  方便使用{@link EventCenter}来处理业务，并且能够自动根据生命周期销毁事件注册。
 *
 *  @Link EventDemo 查看具体使用示例
 */
class EventHandleHelper (private var owner: LifecycleOwner? = null) {
    /**
     * Posting to the main looper means handlers always run on the main thread, and always after
     * the delivery returns, even when the delivery already happens on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A set, so a class registered twice is remembered once; ids go into a list and keep
     * duplicates.
     */
    private val eventClasses = mutableSetOf<Class<*>>()
    private val eventIds : MutableList<EventId> = mutableListOf()
    //onEventHandlers为上层自己定义的Handler处理
    private var onEventHandlers : MutableList<(event: Any) -> Unit> = arrayListOf()
    private var eventIdHandlers: MutableList<(EventId, Any?) -> Unit> = arrayListOf()
    // 回调统一切到主线程分发
    private val classListener = EventSubscriber { event ->
        handler.post {
            Log.d(TAG, "onEvent:${event}, owner:${owner}")
            onEventHandlers.forEach { listener ->
                listener.invoke(event)
            }
        }
    }
    /**
     * An id event reaches onEventHandlers as an EnumEvent wrapping the id and payload, before the
     * id-specific handlers get the raw pair.
     */
    private val idListener = EventDispatcher { eventId, obj ->
        handler.post {
            Log.d(TAG, "onEventId:${eventId}, owner:${owner}")
            onEventHandlers.forEach { listener ->
                listener.invoke(EnumEvent(eventId, obj))
            }
            eventIdHandlers.forEach { listener ->
                listener.invoke(eventId, obj)
            }
        }
    }

    /**
     * Set by unregisterEvents and never cleared, so after one unregister every reRegisterEvents
     * call subscribes again.
     */
    private var unregistered = false

    init {
        Log.d(TAG, "EventHandleHelper init owner:$owner}")
        // Without an owner nothing unregisters automatically, and the caller must call
        // unregisterEvents.
        owner?.let {
            it.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        Log.i(TAG, "host lifecycleOwner $source destroy , unregister eventHandler")
                        unregisterEvents()
                    }
                }
            })
        }
    }

    fun addEventHandler(onEventHandler: (event : Any) -> Unit) : EventHandleHelper {
        onEventHandlers.add(onEventHandler)
        return this
    }

    fun addEventIdHandler(eventIdHandler: (EventId, Any?) -> Unit) : EventHandleHelper {
        eventIdHandlers.add(eventIdHandler)
        return this
    }

    fun reRegisterEvents() {
        Log.d(TAG, "reRegisterEvent:$owner")
        // Before any unregister, the listeners are still subscribed from the register calls, so
        // this does nothing.
        if (unregistered) {
            eventClasses.forEach {
                EventCenter.getInstance().subscribe(it, classListener)
            }
            eventIds.forEach {
                EventCenter.getInstance().registerIdListener(it, idListener)
            }
        }
    }

    /**
     * Subscribes immediately and also stores the ids, so reRegisterEvents can restore them later.
     */
    fun registerEventIds(vararg eventIds: EventId) : EventHandleHelper {
        eventIds.forEach {
            EventCenter.getInstance().registerIdListener(it, idListener)
        }
        this.eventIds.addAll(eventIds)
        return this
    }

    fun registerEventClasses(vararg eventClass: Class<*>) : EventHandleHelper {
        eventClass.forEach {
            EventCenter.getInstance().subscribe(it, classListener)
        }
        eventClasses.addAll(eventClass)
        return this
    }

    fun unregisterEvents() {
        Log.d(TAG, "unregisterEvent:$owner")
        // Both listeners are removed from every class and id at once, while the stored lists stay
        // for reRegisterEvents. Dispatches already posted to the handler still run.
        EventCenter.getInstance().unsubscribe(classListener)
        EventCenter.getInstance().removeFromAllEvents(idListener)
        unregistered = true
    }

    /**
     * Equality and hash combine eventId and obj, so two EnumEvents for the same id with null
     * payloads are equal.
     */
    class EnumEvent(val eventId: EventId, val obj: Any?) {

        fun getValue(): Any? {
            return obj
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is EnumEvent) return false

            if (eventId != other.eventId) return false
            if (obj != other.obj) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + (obj?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "EnumEvent(eventId=$eventId, obj=$obj)"
        }

    }

    companion object {
        private const val TAG = "BroadcastEventHandle"

        /**
         * Has no owner, so nothing unregisters it automatically.
         */
        @JvmStatic
        fun createDefault() : EventHandleHelper {
            return EventHandleHelper()
        }

        /**
         * A null owner (a web plugin attached without a fragment) gives a helper as createDefault does.
         */
        @JvmStatic
        fun createForOwner(owner: LifecycleOwner?): EventHandleHelper {
            return EventHandleHelper(owner)
        }
    }
}
