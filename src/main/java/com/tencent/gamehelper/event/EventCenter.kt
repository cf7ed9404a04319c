/*
 * Routes events from posting threads to registered handlers on one background HandlerThread.
 * Posting methods run any ParamTransform chain for the event key, wrap the result in an
 * EventMessage, queue it on the handler, and pass it to the optional Flutter bridge right away on
 * the caller's thread. On the background thread, handleMessage copies the live handlers for the
 * key under the read lock, then calls them outside it; registration and removal take the write
 * lock. Keys are EventId names or event class canonical names. Handlers are held only through
 * WeakReference, so a collected handler silently stops receiving events.
 */
package com.tencent.gamehelper.event

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class EventCenter private constructor() {

    /**
     * Guards only the listeners map: register and remove take the write lock, and handleMessage
     * holds the read lock just long enough to copy one set.
     */
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    // key为eventId
    private val listeners = HashMap<String?, HashSet<WeakReference<BaseEventHandler>>>()
    /**
     * Per-key transform lists; within a list, transforms run in the order they were added.
     */
    private val paramTransforms = LinkedHashMap<String, MutableList<ParamTransform>>()

    /**
     * Read on the posting thread by notifyFlutter and postEventArgs; null means nothing is sent to
     * Flutter.
     */
    private var flutterBridge: FlutterEventBridge? = null
    /**
     * Looper of the dedicated delivery thread, exposed through getLooper so callers can run work
     * on the same thread that delivers events.
     */
    private val looper: Looper
    private val handler: Handler
    /**
     * Used only to forward Parcelable payloads to other processes; while it is null, no remote
     * forwarding happens.
     */
    private var context: Context? = null

    init {
        // A single background-priority thread, so handleMessage calls run one at a time in the
        // order messages were queued.
        val mThread = HandlerThread("gh_event_center", Process.THREAD_PRIORITY_BACKGROUND)
        mThread.start()
        looper = mThread.looper
        handler = object : Handler(looper) {
            @Suppress("UNCHECKED_CAST")
            override fun handleMessage(msg: Message) {
                // Every message this class queues carries an EventMessage in obj; a message with a
                // null eventId is dropped before any lookup.
                val message: EventMessage = msg.obj as EventMessage
                val eventId: String = message.eventId ?: return

                // 快速查找并获取handler
                val handlers = HashSet<BaseEventHandler>()
                // Strong references are copied into a local set under the read lock, so callbacks
                // run without holding it. A callback that registers or removes handlers would
                // otherwise try to take the write lock while holding the read lock, which
                // ReentrantReadWriteLock cannot upgrade, and would deadlock. Cleared weak
                // references are skipped.
                try {
                    lock.readLock().lock()
                    listeners[eventId]?.forEach { weakHandler ->
                        weakHandler.get()?.let { handlers.add(it) }
                    }
                } finally {
                    lock.readLock().unlock()
                }

                // With no live handler nothing is called locally, but remote forwarding below
                // still runs.
                if (handlers.isNotEmpty()) {
                    // A key equal to an EventId constant's name reaches only EventDispatcher
                    // handlers. A class name, such as the one postObjectByType uses, fails valueOf
                    // and reaches only EventSubscriber handlers.
                    try {
                        // 非EventId名称的事件（如类名）会抛出IllegalArgumentException，交给订阅者处理
                        val eventIdEnum = EventId.valueOf(eventId)
                        handlers.forEach {
                            if (it is EventDispatcher) {
                                try {
                                    it.dispatch(eventIdEnum, message.payload)
                                } catch (ne: Exception) {
                                    Log.w("EventCenter", "dispatch error", ne)
                                }
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        handlers.forEach {
                            if (it is EventSubscriber) {
                                // Each subscriber is isolated: its exception is logged and the
                                // remaining subscribers still get the event.
                                try {
                                    it.onEvent(message.payload)
                                } catch (ne: Exception) {
                                    Log.w("EventCenter", "onEvent error", ne)
                                }
                            }
                        }
                    }
                }

                // Remote forwarding runs after local delivery, on this same thread.
                val mContext = context
                if (mContext != null) {
                    // 远端事件分发只支持Parcelable对象
                    if (message.publishToRemote && message.payload is Parcelable) {
                        RemoteProcessEventDispatherReceiver
                                .sendEvent(mContext, message.payload)
                    }
                }
            }
        }
    }

    fun getLooper(): Looper {
        return looper
    }

    /**
     * Returns true if at least one set dropped a reference. Matching is by identity (===), so an
     * equal but distinct object is not removed. An empty or null eventId sweeps every key, while a
     * named one touches only that key's set. Sets left empty stay in the map.
     */
    private fun removeListener(eventId: String?, dispatcher: BaseEventHandler?): Boolean {
        // 每个监听集合只移除第一个匹配的弱引用
        if (dispatcher == null) {
            return false
        }
        try {
            lock.writeLock().lock()
            var result = false
            // Both "" from removeFromAllEvents and null from unsubscribe land here, because
            // TextUtils.isEmpty treats them alike.
            if (TextUtils.isEmpty(eventId)) {
                // 所有的移除
                val keyIterator = listeners.keys.iterator()
                while (keyIterator.hasNext()) {
                    val id = keyIterator.next()
                    val set = listeners[id]
                    if (set != null) {
                        val iterator = set.iterator()
                        var weakDispatcher: WeakReference<BaseEventHandler>? = null
                        while (iterator.hasNext()) {
                            val disr = iterator.next()
                            if (disr.get() === dispatcher) {
                                weakDispatcher = disr
                                break
                            }
                        }

                        // The match is removed only after the loop has stopped with break, so the
                        // iterator is never used after the set changes.
                        if (weakDispatcher != null) {
                            set.remove(weakDispatcher)
                            result = true
                        }
                    }
                }
            } else {
                val set = listeners[eventId]
                if (set != null) {
                    val iterator = set.iterator()
                    var weakDispatcher: WeakReference<BaseEventHandler>? = null
                    while (iterator.hasNext()) {
                        val disr = iterator.next()
                        if (disr.get() === dispatcher) {
                            weakDispatcher = disr
                            break
                        }
                    }
                    if (weakDispatcher != null) {
                        set.remove(weakDispatcher)
                        result = true
                    }
                }
            }
            return result
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Copies the field into a local first, so a concurrent setFlutterBridge(null) cannot clear it
     * between the null check and the call.
     */
    private fun notifyFlutter(eventId: String?, param: Any?) {
        val flutterBridge = this.flutterBridge
        flutterBridge?.postEventIdToFlutter(eventId, param)
    }

    /**
     * Rewrites an event's payload before delivery; the value it returns becomes the input of the
     * next transform for the same key.
     */
    interface ParamTransform {
        fun transform(eventId: String, param: Any?): Any?
    }

    /**
     * Example: with transforms A then B on key K, posting p delivers B(K, A(K, p)). A key with no
     * list returns param unchanged.
     */
    private fun applyTransforms(eventId: String, param: Any?): Any? {
        var newParam = param
        val transforms = synchronized(paramTransforms) { paramTransforms[eventId]?.toList() }
        if (transforms != null) {
            for (transform in transforms) {
                newParam = transform.transform(eventId, newParam)
            }
        }
        return newParam
    }

    /**
     * Transforms run on the caller's thread before queuing, so local handlers and Flutter see the
     * same payload. The Flutter call does not wait for local delivery.
     */
    private fun dispatch(eventId: String, param: Any?, publishToRemote: Boolean) {
        val newParam = applyTransforms(eventId, param)

        val msg = handler.obtainMessage()
        msg.obj = EventMessage(eventId, newParam, publishToRemote)
        handler.sendMessage(msg)

        // handle Flutter
        notifyFlutter(eventId, newParam)
    }

    /**
     * Returns false for a null dispatcher without locking; otherwise returns whether the handler
     * was newly added.
     */
    private fun registerHandler(eventId: String?, dispatcher: BaseEventHandler?): Boolean {
        if (dispatcher == null) {
            return false
        }
        try {
            lock.writeLock().lock()
            return addHandlerLocked(eventId, dispatcher)
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Caller must hold the write lock. Duplicates are detected by identity against live
     * references, so registering the same object again returns false and keeps one entry.
     * WeakReference does not override equals, so the HashSet itself compares wrappers by identity
     * and could not catch duplicates on its own.
     */
    private fun addHandlerLocked(eventId: String?, dispatcher: BaseEventHandler): Boolean {
        val set = listeners[eventId]
        if (set != null) {
            for (disr in set) {
                if (disr.get() === dispatcher) {
                    // 重复添加了
                    return false
                }
            }
            set.add(WeakReference(dispatcher))
        } else {
            val listeners = HashSet<WeakReference<BaseEventHandler>>()
            listeners.add(WeakReference(dispatcher))
            this.listeners[eventId] = listeners
        }
        return true
    }

    /**
     * 添加订阅者，通过事件类型（事件子类）
     *
     * @param eventClass 事件子类
     * @param subscriber 事件订阅者
     */
    fun subscribe(eventClass: Class<*>, subscriber: EventSubscriber) {
        // canonicalName is null for anonymous and local classes, so such subscriptions share the
        // null key, which HashMap accepts.
        registerHandler(eventClass.canonicalName, subscriber)
    }

    /**
     * 设置通知flutter 的最后一桥
     *
     * @param flutterBridge 桥类
     */
    fun setFlutterBridge(flutterBridge: FlutterEventBridge?) {
        // Passing null stops Flutter delivery for later posts.
        this.flutterBridge = flutterBridge
    }

    /**
     * 不再关注所有事件
     *
     * @param dispatcher 事件分发类
     * @return 是否成功移除监听
     */
    fun removeFromAllEvents(dispatcher: EventDispatcher): Boolean {
        // Passing "" makes removeListener sweep every key; the result is true if any key held this
        // dispatcher.
        return removeListener("", dispatcher)
    }

    /**
     * 不再关注所有事件
     *
     * @param dispatcher 事件订阅者
     */
    fun unsubscribe(dispatcher: EventSubscriber) {
        // A null id also sweeps every key, so this works like removeFromAllEvents for subscribers,
        // but the result is discarded.
        removeListener(null, dispatcher)
    }

    /**
     * 不再关注某类事件
     *
     * @param eventClass 事件类型（事件子类）
     * @param dispatcher 事件分发类
     */
    fun unsubscribeClass(eventClass: Class<*>, dispatcher: EventSubscriber) {
        // Removes the subscriber only from the set under this class's canonical name; its other
        // subscriptions stay.
        removeListener(eventClass.canonicalName, dispatcher)
    }

    /**
     * 注册参数转换者
     *
     * @param eventId        eventId
     * @param paramTransform 转换者
     */
    fun registerTransform(eventId: EventId, paramTransform: ParamTransform) {
        // Keyed by the enum's name, the same key postEventWithData and registerIdListener use, so
        // the transform applies to those posts.
        addTransformForEvent(eventId.name, paramTransform)
    }

    /**
     * Transforms accumulate in call order; adding the same instance twice makes it run twice.
     */
    fun addTransformForEvent(eventId: String, paramTransform: ParamTransform) {
        synchronized(paramTransforms) {
            val transforms = paramTransforms.getOrPut(eventId) { mutableListOf() }
            transforms.add(paramTransform)
        }
    }

    /**
     * 发出目标为eventID的区分参数及类型的事件
     *
     * @param eventId   事件id
     * @param obj       参数列表
     */
    fun postEventArgs(eventId: EventId, vararg obj: Any?) {
        val msg = handler.obtainMessage()
        msg.obj = EventMessage(eventId.name, obj, false)
        handler.sendMessage(msg)

        // No transforms run on this path. Flutter gets one call per argument: postEventArgs(id, a,
        // b) sends (name, a), then (name, b).
        val flutterBridge = this.flutterBridge
        if (flutterBridge != null) {
            for (o in obj) {
                flutterBridge.postEventIdToFlutter(eventId.name, o)
            }
        }
    }

    /**
     * 按事件对象的类型发送
     *
     * @param event 事件对象
     */
    fun postObjectByType(event: Any) {
        // 通知订阅了改事件的
        dispatch(event.javaClass.canonicalName!!, event, false)
    }

    /**
     * 发送不带数据的事件
     *
     * @param eventId              事件id
     */
    fun postEventWithoutData(eventId: EventId) {
        postEventWithData(eventId)
    }

    /**
     * 发送带数据的事件
     *
     * @param eventId              事件id
     * @param data                 数据
     */
    fun postEventWithData(eventId: EventId, data: Any? = null) {
        dispatch(eventId.name ?: "", data, false)
    }

    /**
     * 根据事件名字进行事件发送
     *
     * @param eventId 事件名字
     * @param param 参数
     */
    fun postEventByName(eventId: String, param: Any?) {
        // The name is used as the key exactly as given. It reaches dispatchers only if it equals
        // an EventId name; otherwise it reaches subscribers registered under that string.
        dispatch(eventId, param, false)
    }

    /**
     * 按事件id注册监听
     *
     * @param eventId 事件id
     */
    fun registerIdListener(eventId: EventId, dispatcher: EventDispatcher): Boolean {
        // Returns false when this dispatcher is already registered for the id.
        return registerHandler(eventId.name ?: "", dispatcher)
    }

    /**
     * Immutable envelope carried in Message.obj from posting threads to handleMessage;
     * publishToRemote asks for a Parcelable payload to be forwarded to other processes.
     */
    private class EventMessage @JvmOverloads constructor(
        val eventId: String?,
        val payload: Any?,
        val publishToRemote: Boolean = false
    ) {
        override fun toString(): String {
            return "EventMessage{eventId='$eventId', event=$payload, publishToRemote=$publishToRemote}"
        }
    }

    companion object {
        @Volatile
        private var instance: EventCenter? = null

        /**
         * 获取事件中心实例（单例）
         *
         * @return 事件中心实例
         */
        @JvmStatic
        fun getInstance(): EventCenter {
            // Double-checked locking: @Volatile lets threads that skip the synchronized block see
            // the fully built instance. The first call also starts the delivery thread.
            if (instance == null) {
                synchronized(EventCenter::class.java) {
                    if (instance == null) {
                        instance = EventCenter()
                    }
                }
            }
            return instance!!
        }

        /**
         * 获取事件帮助类构造者
         *
         * @return 事件帮助构造者
         */
        @JvmStatic
        fun newHelper(): EventHandleHelper {
            return EventHandleHelper()
        }

        /**
         * 获取事件帮助类构造者
         *
         * @return 事件帮助构造者
         */
        @JvmStatic
        fun newHelperFor(lifecycleOwner: LifecycleOwner): EventHandleHelper {
            return EventHandleHelper(lifecycleOwner)
        }

        /**
         * 发送事件
         *
         * @param event 事件对象
         */
        @JvmStatic
        fun postEvent(event: Any) {
            // Keys the event by its runtime class's canonical name. The !! throws
            // NullPointerException for anonymous or local event classes, whose canonicalName is
            // null.
            getInstance().postObjectByType(event)
        }

        /**
         * 发送事件
         *
         * @param eventId 事件id
         */
        @JvmStatic
        fun sendEventWithoutData(eventId: EventId) {
            sendEventWithData(eventId)
        }

        /**
         * 设置事件数据
         *
         * @param eventId        事件id
         * @param eventObj       数据
         */
        @JvmStatic
        fun sendEventWithData(eventId: EventId, eventObj: Any? = null) {
            // Delivery is asynchronous: this returns once the message is queued.
            getInstance().postEventWithData(eventId, eventObj)
        }
    }
}
