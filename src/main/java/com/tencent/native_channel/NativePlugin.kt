/*
 * Base class for native handlers called from Dart over a Flutter channel. Subclasses register
 * named sync, async or stream handlers in onRegisterMethodCallHandler, which onAttachedToEngine
 * triggers, and onMethodCall sends each incoming call to the entry with that method name. Handlers
 * receive a MethodCall2 or EventCall that wraps the arguments and the MethodResult used to answer
 * Dart. A stream listen keeps its emitter under its callId until a cancel with the same callId
 * arrives. Activity launches pack the caller's request code, internalId and a random call id into
 * one request code, so onActivityResult can find the waiting callback.
 */
package com.tencent.native_channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.random.Random
import org.json.JSONException
import org.json.JSONObject

abstract class NativePlugin {

    /**
     * Used to reach the plugin's activity and engine bindings and a fallback context; while it is
     * null, getActivity returns null and EventCall.sendToDart throws.
     */
    internal var holder: NativePluginHolder? = null

    // package 内部是一致的，外部是不一致的
    internal var internalId: Int = 0
    /**
     * Maps each method name to a single handler entry; registering a name again replaces the old
     * entry, whatever kind it was.
     */
    private val methods: MutableMap<String, MethodEntry> = HashMap()
    /**
     * Pending launches keyed by the 8-bit call id packed into the request code; an entry is
     * removed once its result arrives, whether or not it has a callback.
     */
    private val currentStartActivityCalls = LinkedHashMap<Int, ((Int, Int, Intent?) -> Boolean)?>()
    /**
     * Emitters returned by a stream's onListen, keyed by the callId Dart sends, so the matching
     * cancel can hand the same object to onCancel.
     */
    private val streamMethodDataEmitters = EmitterRegistry()

    val activity: Activity?
        get() = holder?.plugin?.activityBinding?.activity

    /**
     * Tries the attached activity first, then the engine's application context, then the holder's
     * own context, so a context can still come back when no activity is attached.
     */
    val context: Context?
        get() {
            val pluginRef = holder?.plugin
            return pluginRef?.activityBinding?.activity ?: pluginRef?.pluginBinding?.applicationContext
            ?: holder?.context
        }

    open fun onDetachedFromActivityForConfigChanges() {}

    /**
     * Draws random ids in 0..255 until one is not used by a pending launch; the range matches the
     * 8 bits that decode reads back.
     */
    private fun generateCallId(): Int {
        while (true) {
            val id = Random.nextInt(256)
            if (currentStartActivityCalls.containsKey(id)) {
                continue
            }
            return id
        }
    }

    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    open fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    fun onDetachedFromActivity() {}

    open fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    /**
     * Registration runs here, so the handlers a subclass adds in onRegisterMethodCallHandler exist
     * before any onMethodCall lookup.
     */
    fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        onRegisterMethodCallHandler()
    }

    /**
     * Only the call id field decides which callback runs, and the plugin id field is ignored here;
     * the callback gets the caller's original request code, not the packed one.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val (orgRequestCode, _, callId) = decode(requestCode)
        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(
                TAG,
                "onActivityResult requestCode:${requestCode}, orgCallId:${orgRequestCode}, callId:${callId} resultCode:${resultCode}, data:${data?.extras}, currentStartCallSize:${currentStartActivityCalls.size}"
            )
        }
        val call = currentStartActivityCalls[callId]
        if (call != null) {
            call(orgRequestCode, resultCode, data)
        }
        currentStartActivityCalls.remove(callId)
    }

    private class EmitterRegistry {
        private val emitters = LinkedHashMap<Int, Any?>()

        fun getEmitter(callId: Int): Any? {
            return emitters[callId]
        }

        fun putEmitter(callId: Int, emitter: Any) {
            emitters[callId] = emitter
        }

        fun removeEmitter(callId: Int) {
            emitters.remove(callId)
        }
    }

    /**
     * The request code is limited to 14 bits because the higher bits carry internalId and the call
     * id. For example, requestCode 5, internalId 3 and call id 2 give 5 or (3 shl 14) or (2 shl
     * 23) = 16826373, which decode turns back into (5, 3, 2). With no activity attached the call
     * only logs and returns, and no callback is stored.
     */
    fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        callback: ((Int, Int, Intent?) -> Boolean)? = null
    ) {
        if (requestCode < 0 || requestCode >= (1 shl 14)) {
            throw IllegalArgumentException("requestCode must be between 0 and ${1 shl 14}")
        }

        if (activity == null) {
            Log.e(
                TAG,
                "startActivityForResult error, activity is null, startActivityForResult can not to call in ffi"
            )
            return
        }
        // ==== 生成 callId ====
        val callId = generateCallId()
        val orgCallId = internalId

        // 打包进 requestCode
        val bitFlagRequestCode = pack(requestCode, orgCallId, callId)

        if (NativePluginRegistry.isDebugEnabled()) {
            Log.d(
                TAG,
                "startActivityForResult:${intent}, requestCode:${requestCode}，" +
                        " callId:${callId}, activity:${activity}"
            )
        }

        // Stored before the launch so that a result arriving for this call id finds its callback.
        currentStartActivityCalls[callId] = callback
        activity?.startActivityForResult(intent, bitFlagRequestCode)
    }

    /**
     * Suspends until onActivityResult runs the callback, then resumes with an ActivityResult that
     * holds the caller's original request code, or resumes at once with a cancelled result when no
     * activity is attached; onActivityResult does not read the callback's false return.
     */
    suspend fun suspendStartActivityForResult(
        intent: Intent, requestCode: Int
    ): ActivityResult {
        return suspendCancellableCoroutine { cont ->
            startActivityForResult(intent, requestCode,
                { arequestCode, resultCode, data ->

                    cont.resume(ActivityResult(arequestCode, resultCode, data))

                    false
                })
            if (activity == null) {
                cont.resume(ActivityResult(requestCode, Activity.RESULT_CANCELED, null))
            }
        }
    }

    /**
     * Async handlers answer Dart themselves through the MethodCall2 result; onMethodCall drops
     * their return value.
     */
    protected fun registerAsyncMethodHandler(method: String, call: MethodCall2.(MethodCall2) -> Unit) {
        registerMethod(method, call)
    }

    protected fun registerMethod(method: String, call: MethodCall2.(MethodCall2) -> Unit) {
        methods[method] = MethodEntry(asyncHandler = { c -> c.call(c) })
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : Any> registerStreamMethod(method: String, handler: StreamHandler<T>) {
        methods[method] = MethodEntry(streamHandler = handler as StreamHandler<Any>)
    }

    /**
     * Sync handlers answer with their return value: Unit becomes a null success, and any other
     * value, null included, is sent as it is.
     */
    protected fun <T> registerSyncMethod(method: String, call: MethodCall2.(MethodCall2) -> T) {
        methods[method] = MethodEntry(syncHandler = { c -> c.call(c) })
    }

    protected fun <T> registerSyncMethodHandler(method: String, call: MethodCall2.(MethodCall2) -> T) {
        registerSyncMethod(method, call)
    }

    open fun onRegisterMethodCallHandler() {
    }

    /**
     * Looks up the entry by name only; module is just passed on to the call objects. A sync
     * handler is used first, then async, then stream; an unknown name or an entry with no handler
     * reports notImplemented.
     */
    fun onMethodCall(module: String, name: String, arg: Any?, result: MethodResult) {
        val entry = methods[name]
        if (entry != null) {
            val syncHandler = entry.syncHandler
            val asyncHandler = entry.asyncHandler
            val streamHandler = entry.streamHandler
            if (syncHandler != null) {
                val resultObj = syncHandler(MethodCall2(this, module, name, arg, result))
                if (resultObj == Unit) {
                    result.success(null)
                } else {
                    result.success(resultObj)
                }
            } else if (asyncHandler != null) {
                asyncHandler(MethodCall2(this, module, name, arg, result))
            } else {
                if (streamHandler != null) {
                    // Stream calls expect a map holding callId, type and params; the cast throws
                    // if arg is not a map, and only params reaches the handler as its arguments.
                    val argMap = arg as Map<String, Any?>
                    val callId = argMap.getIntOrDefault("callId")
                    val args = argMap["params"]
                    val streamCallType = argMap.getIntOrDefault("type")
                    // A callId of 0 is rejected by throwing, since emitters are tracked per
                    // callId.
                    if (callId == 0) {
                        throw Exception("callId is 0")
                    }
                    val eventCall = EventCall(this, module, name, args, result, callId)

                    // A listen stores a non-null emitter under callId; a cancel passes the stored
                    // emitter, or null if there is none, to onCancel and then forgets it.
                    if (streamCallType == STREAM_CALL_TYPE_LISTEN) {
                        val emitter = streamHandler.onListen(eventCall)
                        if (emitter != null) {
                            streamMethodDataEmitters.putEmitter(callId, emitter)
                        }

                    } else if (streamCallType == STREAM_CALL_TYPE_CANCEL) {
                        streamHandler.onCancel(streamMethodDataEmitters.getEmitter(callId) as Any?)
                        streamMethodDataEmitters.removeEmitter(callId)
                    }
                } else {
                    result.notImplemented()
                }
            }
        } else {
            result.notImplemented()
        }
    }

    // Dart → Kotlin MethodChannel、Kotlin Event 回调类型 → Dart MethodChannel
    open class MethodCall2(
        private val nativePlugin: NativePlugin,
        val module: String,
        val method: String,
        val arguments: Any?,
        val result: MethodResult
    ) {
        /**
         * Cache for the converted arguments; it is set by the first lookup that produces a map,
         * while a null outcome is worked out again on every call.
         */
        private var argumentMap: Map<String, Any?>? = null
        /**
         * Takes a map as it is, or converts a JSONObject, or a string that begins with { and ends
         * with } and parses as JSON, through toMap. Anything else, or a string that fails to
         * parse, gives null, so every lookup finds no keys.
         */
        private fun getArgumentMap(): Map<String, Any?>? {
            if (argumentMap == null) {
                argumentMap = if (arguments == null) null else {
                    if (arguments is Map<*, *>) {
                        arguments as Map<String, Any?>
                    } else if (arguments is String) {
                        if (arguments.startsWith("{") && arguments.endsWith("}")) {
                            try {
                                val jsonObject = JSONObject(arguments)
                                jsonObject.toMap()
                            } catch (t: JSONException) {
                                null
                            }
                        } else {
                            null
                        }
                    } else if (arguments is JSONObject) {
                        arguments.toMap()
                    } else {
                        null
                    }
                }
            }
            return argumentMap
        }

        private fun findArgument(name: String?): Any? {
            if (name == null) {
                return null
            }
            return getArgumentMap()?.get(name)
        }

        /**
         * Non-Int values go through toString: the String 12 and the Long 12 both give 12, while a
         * missing key, 1.5 or non-numeric text give 0.
         */
        fun getInt(key: String): Int {
            val value = findArgument(key)
            return if (value is Int) {
                value
            } else {
                try {
                    value.toString().toInt()
                } catch (e: Exception) {
                    0
                }
            }
        }

        /**
         * Converts the same way as getInt but to Long, so an Int 7 becomes 7L, and missing or
         * unparsable values give 0.
         */
        fun getLong(key: String): Long {
            val value = findArgument(key)
            return if (value is Long) {
                value
            } else {
                try {
                    value.toString().toLong()
                } catch (e: Exception) {
                    0
                }
            }
        }

        /**
         * Among numbers only Int counts, where any positive value is true; a string is true only
         * when it equals true exactly, so True or the text 1 give false.
         */
        fun getBoolean(key: String): Boolean {
            val value = findArgument(key)
            return if (value is Boolean) {
                return value
            } else if (value is Int) {
                value > 0
            } else if (value is String) {
                value == "true"
            } else {
                false
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> argument(key: String?): T? {
            return findArgument(key) as T?
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> getArgument(key: String?): T? {
            return findArgument(key) as T?
        }

        /**
         * Like getArgument, but a missing or null value throws instead of coming back as null.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> requireArgument(key: String): T {
            return findArgument(key) as T ?: throw IllegalArgumentException("argument $key is required")
        }

        /**
         * False when the arguments could not be turned into a map; a key that is present with a
         * null value still counts.
         */
        fun hasKey(name: String?): Boolean {
            return getArgumentMap()?.containsKey(name) ?: false
        }

        fun context4(): Context? {
            return nativePlugin.context
        }

        val context: Context?
            get() = nativePlugin.context

        // 回传结果给 dart
        fun success2(data: Any?) {
            this.result.success(data)
        }

        fun success(data: Any?) {
            this.result.success(data)
        }

        fun error2(errorCode: String, message: String?, details: Any?) {
            this.result.error(errorCode, message, details)
        }

        fun getPlugin(): NativePlugin {
            return nativePlugin
        }
    }

    // Kotlin回调 Dart 的 Flutter Channel call
    interface MethodResult {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    /**
     * onListen may return any object that is needed to stop the stream later; if it returns null
     * nothing is stored, and onCancel then receives null.
     */
    abstract class StreamHandler<T> {
        abstract fun onListen(events: EventCall): T?

        open fun onCancel(arguments: T?) {
        }
    }

    // 流方法的调用，向 Dart 发送事件
    class EventCall(
        nativePlugin: NativePlugin,
        module: String,
        method: String,
        arguments: Any?,
        result: MethodResult,
        private val callId: Int
    ) : MethodCall2(
        nativePlugin,
        module,
        method,
        arguments,
        result
    ) {
        /**
         * Sends a map with key set to module.method, the data, and the callId that sendToDart
         * adds, so Dart can route the event to the listen with that callId.
         */
        fun sendEvent(data: Any) {
            val eventData = LinkedHashMap<String, Any?>()
            eventData["key"] = "${module}.${method}"
            eventData["data"] = data
            sendToDart(eventData)
        }

        /**
         * Throws when the plugin has no holder; a holder without a plugin sends nothing.
         */
        private fun sendToDart(eventData: MutableMap<String, Any?>) {
            eventData["callId"] = callId
            val pluginHolder = getPlugin().holder
                ?: throw Exception("PluginHolder is null, you should use NativeChannelPluginManager.resister(name: String, plugin: Class<T>) to register the plugin")
            pluginHolder.plugin?.emitEvent(eventData)
        }
    }

    /**
     * Each register method sets exactly one of these handlers; onMethodCall checks them in the
     * order sync, async, stream.
     */
    private class MethodEntry(
        val asyncHandler: ((MethodCall2) -> Any?)? = null,
        val syncHandler: ((MethodCall2) -> Any?)? = null,
        val streamHandler: StreamHandler<Any>? = null
    )

    companion object {
        const val STREAM_CALL_TYPE_LISTEN: Int = 0

        const val STREAM_CALL_TYPE_CANCEL: Int = 1
        const val TAG: String = "NativePlugin"

        /**
         * Splits a packed request code into bits 0-13 (the caller's code), 14-22 (plugin id) and
         * 23-30 (call id); for example, 16826373 gives (5, 3, 2).
         */
        fun parseRequestCode(requestCode: Int): Pair<Int, Int> {
            val (base, plugin, _) = decode(requestCode)
            return Pair(base, plugin)
        }

        fun decode(requestCode: Int): Triple<Int, Int, Int> {
            val base = requestCode and ((1 shl 14) - 1)
            val plugin = (requestCode shr 14) and ((1 shl 9) - 1)
            val call = (requestCode shr (14 + 9)) and ((1 shl 8) - 1)
            return Triple(base, plugin, call)
        }

        /**
         * Puts each field into the bit range that decode reads and clears bit 31, so the result is
         * never negative.
         */
        private fun pack(requestCode: Int, pluginId: Int, callId: Int): Int {

            if (requestCode < 0 || requestCode >= (1 shl 14)) {
                throw IllegalArgumentException("requestCode must be between 0 and ${1 shl 14}")
            }
            if (pluginId < 0 || pluginId >= (1 shl 9)) {
                throw IllegalArgumentException("pluginId must be between 0 and ${1 shl 9}")
            }
            if (callId < 0 || callId >= (1 shl 8) + 1) {
                throw IllegalArgumentException("callId must be betwwen 0 and ${1 shl 8}")
            }

            val base = requestCode
            val plugin = pluginId shl 14
            val call = callId shl (14 + 9)

            return (base or plugin or call) and 0x7FFFFFFF
        }
    }

}
