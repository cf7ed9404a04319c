/*
 * Wraps the Flutter platform-views channel handler so that, after a texture-layer platform view is
 * created, that view's wrapper has its touch processor set to null. `fix` or `replaceHandler`
 * swaps this object into the controller's private `channelHandler` field by reflection, keeping
 * the previous handler as `origin`. Every interface call then goes to `origin`. Only
 * `createForTextureLayer` adds a step: it looks up the new wrapper in the controller's private
 * `viewWrappers` array and calls its private `setTouchProcessor` with null. Both reflected objects
 * are cached after the first successful lookup.
 */
package com.tencent.gamehelper.flutter.util

import android.util.SparseArray

import com.tencent.common.log.TLog

import io.flutter.embedding.android.AndroidTouchProcessor
import io.flutter.embedding.engine.systemchannels.PlatformViewCreationRequest
import io.flutter.embedding.engine.systemchannels.PlatformViewTouch
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewBufferResized
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewResizeRequest
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewsHandler
import io.flutter.plugin.platform.PlatformViewsController

import java.lang.reflect.Method

import org.json.JSONException

/**
 * Wraps the controller's original channel handler and, after a texture-layer platform view
 * is created, clears that view wrapper's touch processor via reflection.
 */
class PlatformViewsHandlerFix(private val platformViewsController: PlatformViewsController) :
    PlatformViewsHandler {

    /**
     * Set only by `replaceHandler` when the controller held a non-null handler. Every overridden
     * method reads it, so it must be set before the channel delivers any call.
     */
    private lateinit var origin: PlatformViewsHandler
    /**
     * Cached from the first wrapper seen, so later wrappers are assumed to share that class. A
     * failed lookup leaves this null, so the lookup is tried again on the next call.
     */
    private var setTouchProcessorMethod: Method? = null
    /**
     * Holds the array object the controller's field referenced at first successful read. It is not
     * re-read afterwards.
     */
    private var viewWrappers: SparseArray<*>? = null


    override fun clearFocus(viewId: Int) {
        this.origin.clearFocus(viewId)
    }

    @Throws(JSONException::class)
    override fun createForPlatformViewLayer(request: PlatformViewCreationRequest) {
        this.origin.createForPlatformViewLayer(request)
    }

    @Throws(JSONException::class)
    override fun createForTextureLayer(request: PlatformViewCreationRequest): Long {
        // `origin` must run first so the wrapper for `request.viewId` exists in `viewWrappers`.
        // Clearing before creation would find no entry and return early.
        val createForTextureLayer = this.origin.createForTextureLayer(request)
        clearTouchProcessor(request.viewId, "createForTextureLayer")
        return createForTextureLayer
    }

    @Throws(JSONException::class)
    override fun createPlatformViewHcpp(request: PlatformViewCreationRequest) {
        this.origin.createPlatformViewHcpp(request)
    }

    override fun dispose(viewId: Int) {
        this.origin.dispose(viewId)
    }

    override fun isHcppEnabled(): Boolean {
        return this.origin.isHcppEnabled
    }

    override fun offset(viewId: Int, top: Double, left: Double) {
        this.origin.offset(viewId, top, left)
    }

    override fun onTouch(touch: PlatformViewTouch) {
        this.origin.onTouch(touch)
    }

    override fun resize(
        request: PlatformViewResizeRequest,
        onComplete: PlatformViewBufferResized
    ) {
        this.origin.resize(request, onComplete)
    }

    override fun setDirection(viewId: Int, direction: Int) {
        this.origin.setDirection(viewId, direction)
    }

    override fun synchronizeToNativeViewHierarchy(yes: Boolean) {
        this.origin.synchronizeToNativeViewHierarchy(yes)
    }

    /**
     * Every reflection failure is caught and logged, so view creation never fails because of this
     * step. `source` only labels the log lines.
     */
    private fun clearTouchProcessor(viewId: Int, source: String) {
        try {
            val viewWrappers = getViewWrappers() ?: return
            // An unknown `viewId` returns quietly without logging.
            val platformViewWrapper = viewWrappers[viewId] ?: return
            val setTouchProcessorMethod = getSetTouchProcessorMethod(platformViewWrapper)
            if (setTouchProcessorMethod != null) {
                // Passes a single typed null for the one `AndroidTouchProcessor` parameter.
                setTouchProcessorMethod.invoke(platformViewWrapper, null as AndroidTouchProcessor?)
            }
            TLog.i("PlatformViewsHandlerFix", "reapply touchProcessor null viewId:$viewId source:$source")
        } catch (e: Exception) {
            TLog.e(
                "PlatformViewsHandlerFix",
                "clearTouchProcessor failed viewId:$viewId source:$source error:$e"
            )
        }
    }

    private fun getSetTouchProcessorMethod(platformViewWrapper: Any): Method? {
        if (setTouchProcessorMethod == null) {
            try {
                // `getDeclaredMethod` searches only the wrapper's own runtime class, not its
                // superclasses.
                setTouchProcessorMethod = platformViewWrapper.javaClass.getDeclaredMethod(
                    "setTouchProcessor",
                    AndroidTouchProcessor::class.java
                )
                setTouchProcessorMethod?.isAccessible = true
            } catch (e: Exception) {
                TLog.e("PlatformViewsHandlerFix", "fail to get setTouchProcessorMethod")
            }
        }
        return setTouchProcessorMethod
    }

    private fun getViewWrappers(): SparseArray<*>? {
        if (viewWrappers == null) {
            try {
                val field = PlatformViewsController::class.java.getDeclaredField("viewWrappers")
                field.isAccessible = true
                (field[platformViewsController] as? SparseArray<*>)?.also {
                    viewWrappers = it
                }
            } catch (e: Exception) {
                TLog.e("PlatformViewsHandlerFix", "fail to get viewWrappers: $e")
            }
        }
        return viewWrappers
    }

    // Installs this instance as the controller's channelHandler, keeping the previous one as origin.
    fun replaceHandler() {
        try {
            val channelHandlerField =
                PlatformViewsController::class.java.getDeclaredField("channelHandler")
            channelHandlerField.isAccessible = true
            val existingHandler = channelHandlerField[platformViewsController] as? PlatformViewsHandler
            // Guards against wrapping a wrapper. Calling `replaceHandler` twice on one instance
            // would otherwise set `origin` to `this`, and every delegated call would recurse into
            // itself.
            if (existingHandler !is PlatformViewsHandlerFix) {
                // When the field held null, `origin` stays unset but this instance is still
                // installed.
                existingHandler?.also {
                    this.origin = it
                }
                channelHandlerField[platformViewsController] = this
            }
        } catch (e: Exception) {
            TLog.e("PlatformViewsHandlerFix", "fail to replace channelHandler: $e")
        }
    }

    companion object {
        /**
         * Returns the installed instance if one is already present, so repeated calls on one
         * controller install only one wrapper.
         */
        fun fix(platformViewsController: PlatformViewsController): PlatformViewsHandlerFix {
            try {
                val channelHandlerField =
                    PlatformViewsController::class.java.getDeclaredField("channelHandler")
                channelHandlerField.isAccessible = true
                val existingHandler = channelHandlerField[platformViewsController] as? PlatformViewsHandler
                if (existingHandler is PlatformViewsHandlerFix) {
                    return existingHandler
                }
            } catch (e: Exception) {
                // A failed read falls through, and `replaceHandler` tries the same field again and
                // logs its own failure.
                TLog.e("PlatformViewsHandlerFix", "fix read channelHandler failed: $e")
            }

            val handler = PlatformViewsHandlerFix(platformViewsController)
            handler.replaceHandler()
            return handler
        }
    }
}
