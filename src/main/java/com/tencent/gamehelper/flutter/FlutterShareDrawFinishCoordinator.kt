/*
 * Keeps a non-transparent Activity that hosts a Flutter SurfaceView from staying stuck waiting on
 * a window draw after a share flow returns. A share result in onActivityResult, or a signal
 * recorded through the companion, arms a pending flag. onPostResume, focus gain and retries then
 * keep invalidating the decor view and render surface while the hidden ViewRootImpl still reports
 * draws owed, capped at MAX_RETRY_COUNT. Separately, the Flutter SDK SurfaceHolder callback on the
 * render surface is wrapped so every drawingFinished runnable it is handed runs exactly once.
 * Fallbacks are a timeout, surface destruction or a renderer lifecycle event.
 */
package com.tencent.gamehelper.flutter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements FlutterDrawFinishHost for one activity. isTransparentProvider is read on every entry
 * point, so the activity can switch the whole mechanism off at any time by returning true.
 */
class FlutterShareDrawFinishCoordinator(
    private val activity: Activity,
    private val isTransparentProvider: () -> Boolean,
) : FlutterDrawFinishHost {
    /**
     * Companion state is static, so it is shared by every coordinator instance. A signal recorded
     * once is consumed by whichever instance checks first while it is the top activity.
     */
    companion object {
        /**
         * Gap between forced redraw attempts. With MAX_RETRY_COUNT 10 the retry chain spans
         * roughly 10 × 48 = 480 ms plus frame time before it gives up.
         */
        private const val RETRY_DELAY_MS = 48L
        private const val MAX_RETRY_COUNT = 10
        /**
         * A return signal older than this when first checked is discarded, not acted on.
         */
        private const val EXTERNAL_SHARE_RETURN_SIGNAL_TTL_MS = 5000L
        /**
         * How long a drawingFinished held by the wrapped Flutter callback may wait for a renderer
         * before it is forced to run.
         */
        private const val PENDING_FLUTTER_SDK_FINISH_TIMEOUT_MS = 250L
        /**
         * Any result Intent whose extras contain this key counts as a share return, whatever the
         * request code.
         */
        private const val WEIBO_SHARE_RESULT_EXTRA_KEY = "_weibo_resp_errcode"
        /**
         * Matched by exact class name, so the redraw wrapper only targets this SDK callback type.
         */
        private const val FLUTTER_SDK_SURFACE_CALLBACK_CLASS =
            "io.flutter.embedding.android.SurfaceHolderCallbackCompat"
        private const val TRACE_PREFIX = "traceBlackScreen"
        private const val SURFACE_REDRAW_PREFIX = "surfaceRedrawNeededAsync"

        /**
         * Written by notifyExternalShareReturn from any thread, and cleared by
         * consumePendingExternalShareReturn; null means no signal is waiting.
         */
        @Volatile
        private var pendingExternalShareReturnSource: String? = null

        @Volatile
        private var pendingExternalShareReturnTimeMs: Long = 0L

        private val externalShareReturnLock = Any()

        /**
         * Records that an external share flow came back; nothing happens until a later
         * onPostResume or focus gain. A second call before consumption overwrites the first, so
         * only the latest source and time are kept.
         */
        @JvmStatic
        fun notifyExternalShareReturn(source: String) {
            synchronized(externalShareReturnLock) {
                pendingExternalShareReturnSource = source
                pendingExternalShareReturnTimeMs = SystemClock.elapsedRealtime()
            }
            TLog.i(
                "FlutterFragmentHostActivity",
                "$TRACE_PREFIX recordExternalShareReturn source:$source",
            )
        }
    }

    /**
     * True while the window is suspected to owe a draw report; every redraw path is a no-op when
     * this is false.
     */
    private var pendingViewRootDrawFinish = false
    /**
     * Shared by every retry chain. Parallel chains started from different callbacks all count
     * against the same cap, and re-arming resets it to 0.
     */
    private var pendingViewRootDrawFinishRetryCount = 0
    /**
     * Once set it is never cleared in this class, so every later resume or focus gain can re-arm
     * the pending state for this activity.
     */
    private var shareDrawFinishProtectionSource: String? = null

    // 当前 Flutter 渲染所用的 SurfaceView
    private var trackedRenderSurfaceView: SurfaceView? = null

    /**
     * Starts a fresh retry budget. Callers check pendingViewRootDrawFinish first where they must
     * not restart an active chain.
     */
    private fun armPendingViewRootDrawFinish(reason: String = "unknown") {
        pendingViewRootDrawFinish = true
        pendingViewRootDrawFinishRetryCount = 0
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX armPendingViewRootDrawFinish reason:$reason ${buildDebugSnapshot(reason)}",
        )
    }

    private fun clearPendingState(reason: String = "unknown") {
        pendingViewRootDrawFinish = false
        pendingViewRootDrawFinishRetryCount = 0
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX clearPendingState reason:$reason ${buildDebugSnapshot(reason)}",
        )
    }

    /**
     * Reads and clears the shared signal. After this call the same signal is never seen again,
     * even if the caller then discards it as stale.
     */
    private fun consumePendingExternalShareReturn(): Pair<String, Long>? {
        return synchronized(externalShareReturnLock) {
            val source = pendingExternalShareReturnSource ?: return null
            val timeMs = pendingExternalShareReturnTimeMs
            pendingExternalShareReturnSource = null
            pendingExternalShareReturnTimeMs = 0L
            source to timeMs
        }
    }

    /**
     * Produces a single log fragment. surface.isValid is guarded because the holder or surface may
     * throw during teardown; a failure reads as valid:false.
     */
    private fun describeSurfaceState(surfaceView: SurfaceView?): String {
        if (surfaceView == null) {
            return "null"
        }
        val isValid = try {
            surfaceView.holder.surface.isValid
        } catch (_: Throwable) {
            false
        }
        return buildString {
            append(surfaceView.javaClass.simpleName)
            append("@")
            append(System.identityHashCode(surfaceView))
            append(" win:")
            append(surfaceView.windowVisibility)
            append(" shown:")
            append(surfaceView.isShown)
            append(" attached:")
            append(surfaceView.isAttachedToWindow)
            append(" focus:")
            append(surfaceView.hasWindowFocus())
            append(" pending:")
            // Reads a hidden framework field. -1 in the log means the field was missing or not an
            // Int, not a real count.
            append(readIntField(surfaceView, "mPendingReportDraws"))
            append(" valid:")
            append(isValid)
        }
    }

    /**
     * Every value here comes from hidden ViewRootImpl fields read by reflection. An Int prints -1
     * and a Boolean prints null when unreadable, so logs stay usable across framework versions.
     */
    private fun describeViewRootState(viewRoot: Any?): String {
        if (viewRoot == null) {
            return "null"
        }
        return buildString {
            append(viewRoot.javaClass.simpleName)
            append("@")
            append(System.identityHashCode(viewRoot))
            append(" draws:")
            append(readIntField(viewRoot, "mDrawsNeededToReport"))
            append(" sync:")
            append(readIntField(viewRoot, "mSyncSeqId"))
            append(" app:")
            append(readBooleanField(viewRoot, "mAppVisible"))
            append(" stopped:")
            append(readBooleanField(viewRoot, "mStopped"))
            append(" next:")
            append(readBooleanField(viewRoot, "mReportNextDraw"))
        }
    }

    private fun describeViewState(view: View?): String {
        if (view == null) {
            return "null"
        }
        return buildString {
            append(view.javaClass.simpleName)
            append("@")
            append(System.identityHashCode(view))
            append(" win:")
            append(view.windowVisibility)
            append(" shown:")
            append(view.isShown)
            append(" attached:")
            append(view.isAttachedToWindow)
            append(" focus:")
            append(view.hasWindowFocus())
        }
    }

    /**
     * Only the source string is stored. Calling again with the same source is a no-op, while a
     * different source replaces it.
     */
    private fun enableShareDrawFinishProtection(source: String) {
        if (shareDrawFinishProtectionSource == source) {
            return
        }
        shareDrawFinishProtectionSource = source
    }

    /**
     * Handles an async redraw request for a surface that is not wrapped by
     * FlutterSdkSurfaceRedrawCallback. The one-shot wrapper stops drawingFinished from running
     * twice if the same runnable also completes through another path.
     */
    private fun finishRenderSurfaceDrawFromAppCallback(
        holder: SurfaceHolder,
        drawingFinished: Runnable,
    ) {
        TLog.i(
            "FlutterFragmentHostActivity",
            "$SURFACE_REDRAW_PREFIX custom enter holder:$holder surface:$trackedRenderSurfaceView",
        )
        val pendingFinish = OneShotDrawingFinished(
            ownerDescription = "custom holder:$holder",
            drawingFinished = drawingFinished,
        ) {
            buildDebugSnapshot(
                stage = "customSurfaceRedraw",
            )
        }
        val surfaceView = trackedRenderSurfaceView
        TLog.i(
            "FlutterFragmentHostActivity",
            "$SURFACE_REDRAW_PREFIX custom post finishDraw hasSurfaceView:${surfaceView != null}",
        )
        // Posting to the surface view defers the finish to a later turn of its message queue
        // instead of running it inside the holder callback; with no tracked surface it runs at
        // once.
        if (surfaceView != null) {
            surfaceView.post {
                pendingFinish.finish("customPost")
            }
        } else {
            pendingFinish.finish("customNoSurface")
        }
    }

    /**
     * Swaps the Flutter SDK callback inside SurfaceView's hidden mCallbacks list for a wrapper. On
     * releases below Android O nothing is wrapped, and any reflection failure is only logged.
     */
    private fun installFlutterSdkSurfaceRedrawFix(surfaceView: SurfaceView) {
        if (!shouldUseFlutterSdkRendererNullFix()) {
            return
        }
        try {
            val callbacksField = SurfaceView::class.java.getDeclaredField("mCallbacks")
            callbacksField.isAccessible = true
            // If the field is not a mutable list the method returns without changes.
            val callbacks = (callbacksField.get(surfaceView) as? MutableList<Any>) ?: return
            // Replacing by index with set keeps the list size and callback order unchanged. The
            // `!is FlutterSdkSurfaceRedrawCallback` check keeps a repeated
            // updateFlutterRenderSurface with the same view from wrapping twice.
            callbacks.forEachIndexed { index, callback ->
                if (
                    callback is SurfaceHolder.Callback &&
                    callback !is FlutterSdkSurfaceRedrawCallback &&
                    callback.javaClass.name == FLUTTER_SDK_SURFACE_CALLBACK_CLASS
                ) {
                    callbacks[index] = FlutterSdkSurfaceRedrawCallback(callback, surfaceView)
                    TLog.i(
                        "FlutterFragmentHostActivity",
                        "$SURFACE_REDRAW_PREFIX flutterSdk fix installed index:$index callback:${callback.javaClass.name}@${System.identityHashCode(callback)}",
                    )
                }
            }
        } catch (t: Throwable) {
            TLog.e(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk fix install error:$t",
            )
        }
    }

    /**
     * Compares by reference with the activity BaseActivity reports as current; every arming and
     * forcing step requires this.
     */
    private fun isCurrentTopActivity(stage: String): Boolean {
        var ret = BaseActivity.getCurrentActivity() == activity
        return ret;
    }

    /**
     * Turns a recorded external return into armed state. The transparency and top-activity checks
     * run before consuming, so a signal survives until this activity is on top. For example, a
     * signal recorded at 1000 ms and checked at 7000 ms has an age of 6000, which exceeds 5000, so
     * it is dropped.
     */
    private fun maybeArmPendingExternalShareReturn(stage: String) {
        if (isTransparentProvider()) {
            return
        }
        if (!isCurrentTopActivity(stage)) {
            return
        }
        val (source, timeMs) = consumePendingExternalShareReturn() ?: return
        val ageMs = SystemClock.elapsedRealtime() - timeMs
        if (ageMs > EXTERNAL_SHARE_RETURN_SIGNAL_TTL_MS) {
            TLog.w(
                "FlutterFragmentHostActivity",
                "skipExternalShareReturn stage:$stage source:$source ageMs:$ageMs",
            )
            return
        }
        enableShareDrawFinishProtection(source)
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX activateShareDrawFinishProtection stage:$stage source:$source ageMs:$ageMs ${buildDebugSnapshot(stage)}",
        )
        // Does not reset the retry count of a chain that is already running.
        if (!pendingViewRootDrawFinish) {
            armPendingViewRootDrawFinish("${stage}_externalShareReturn")
        }
    }

    /**
     * Re-arms on every later resume or focus gain once protection has been enabled, unless a chain
     * is already pending.
     */
    private fun maybeArmProtectedShareDrawFinish(stage: String) {
        val source = shareDrawFinishProtectionSource ?: return
        if (isTransparentProvider()) {
            return
        }
        if (pendingViewRootDrawFinish) {
            return
        }
        if (!isCurrentTopActivity(stage)) {
            return
        }
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX retriggerShareDrawFinish stage:$stage source:$source ${buildDebugSnapshot(stage)}",
        )
        armPendingViewRootDrawFinish("${stage}_protectedShareDrawFinish")
    }

    /**
     * Returns null when the field is missing or not a Boolean.
     */
    private fun readBooleanField(target: Any, fieldName: String): Boolean? {
        return readObjectField(target, fieldName) as? Boolean
    }

    private fun readIntField(target: Any, fieldName: String): Int {
        return (readObjectField(target, fieldName) as? Int) ?: -1
    }

    /**
     * Walks from the runtime class up through its superclasses, because hidden fields may be
     * declared on a parent. The first class declaring the name wins, and access failures yield
     * null instead of throwing.
     */
    private fun readObjectField(target: Any, fieldName: String): Any? {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            val field = runCatching {
                clazz.getDeclaredField(fieldName).apply {
                    isAccessible = true
                }
            }.getOrNull()
            if (field != null) {
                return runCatching { field.get(target) }.getOrNull()
            }
            clazz = clazz.superclass
        }
        return null
    }

    /**
     * Invalidates the decor view now and again on the next animation frame, and also the render
     * surface if there is one, so a traversal that can report the owed draw gets scheduled.
     */
    private fun requestNextFrame(decorView: View, renderSurfaceView: SurfaceView?) {
        decorView.invalidate()
        decorView.postInvalidateOnAnimation()
        renderSurfaceView?.postInvalidateOnAnimation()
    }

    /**
     * Tries the hidden getViewRootImpl method first. If that throws, it reads
     * View.mAttachInfo.mViewRootImpl. A detached view with no attach info yields null without
     * logging; only a failure of the fallback is logged.
     */
    private fun resolveViewRootImpl(view: View): Any? {
        return runCatching {
            val method = View::class.java.getDeclaredMethod("getViewRootImpl")
            method.isAccessible = true
            method.invoke(view)
        }.getOrElse {
            runCatching {
                val field = View::class.java.getDeclaredField("mAttachInfo")
                field.isAccessible = true
                val attachInfo = field.get(view) ?: return@runCatching null
                val viewRootField = attachInfo.javaClass.getDeclaredField("mViewRootImpl")
                viewRootField.isAccessible = true
                viewRootField.get(attachInfo)
            }.onFailure {
                TLog.e("FlutterFragmentHostActivity", "resolveViewRootImpl error: $it")
            }.getOrNull()
        }
    }

    /**
     * Posts the next forced attempt on the decor view. The counter increments before posting, so
     * the delayed call sees a count of 1 to 10 and tags its stage, for example
     * onPostResume_retry3.
     */
    private fun scheduleMaybeForceViewRootDrawFinish(
        stage: String,
        renderSurfaceView: SurfaceView?,
    ) {
        if (isTransparentProvider()) {
            return
        }
        // Guards against a chain that was cleared or used up its budget while this call was on its
        // way.
        if (!pendingViewRootDrawFinish || pendingViewRootDrawFinishRetryCount >= MAX_RETRY_COUNT) {
            return
        }
        val decorView = activity.window?.decorView ?: return
        pendingViewRootDrawFinishRetryCount += 1
        val retryCount = pendingViewRootDrawFinishRetryCount
        decorView.postDelayed({
            maybeForceViewRootDrawFinish("${stage}_retry$retryCount", renderSurfaceView)
        }, RETRY_DELAY_MS)
    }

    /**
     * Three fixed request codes or the result extra key mark a share return. A null Intent can
     * only match by request code.
     */
    private fun shouldTriggerShareDrawFinish(requestCode: Int, data: Intent?): Boolean {
        return requestCode == 10103 ||
            requestCode == 10104 ||
            requestCode == 11103 ||
            data?.extras?.containsKey(WEIBO_SHARE_RESULT_EXTRA_KEY) == true
    }

    private fun shouldUseFlutterSdkRendererNullFix(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Public so other code can log the same state. renderSurfaceView, when given, overrides the
     * tracked surface for the surface fragment only.
     */
    fun buildDebugSnapshot(
        stage: String,
        renderSurfaceView: SurfaceView? = null,
    ): String {
        val surfaceView = renderSurfaceView ?: trackedRenderSurfaceView
        val decorView = activity.window?.decorView
        val viewRoot = decorView?.let(::resolveViewRootImpl)
        val currentTop = BaseActivity.getCurrentActivity()
        return buildString {
            append("activity:")
            append(activity.javaClass.simpleName)
            append("@")
            append(System.identityHashCode(activity))
            append(" currentTop:")
            append(currentTop?.javaClass?.simpleName)
            append("@")
            append(currentTop?.let(System::identityHashCode))
            append(" finishing:")
            append(activity.isFinishing)
            append(" pending:")
            append(pendingViewRootDrawFinish)
            append(" retry:")
            append(pendingViewRootDrawFinishRetryCount)
            append(" protectionSource:")
            append(shareDrawFinishProtectionSource)
            append(" surface:")
            append(describeSurfaceState(surfaceView))
            append(" decor:")
            append(describeViewState(decorView))
            append(" viewRoot:")
            append(describeViewRootState(viewRoot))
        }
    }

    /**
     * Core redraw step. It runs only while pending, visible (not transparent) and on top. It reads
     * mDrawsNeededToReport from ViewRootImpl, stops when nothing is owed, and otherwise requests a
     * frame and schedules the next check.
     */
    override fun maybeForceViewRootDrawFinish(stage: String, renderSurfaceView: SurfaceView?) {
        if (isTransparentProvider() || !pendingViewRootDrawFinish || !isCurrentTopActivity(stage)) {
            return
        }
        val decorView = activity.window?.decorView
        if (decorView == null) {
            TLog.w(
                "FlutterFragmentHostActivity",
                "$TRACE_PREFIX missingDecorView stage:$stage ${buildDebugSnapshot(stage, renderSurfaceView)}",
            )
            return
        }
        val viewRoot = resolveViewRootImpl(decorView) ?: run {
            TLog.w(
                "FlutterFragmentHostActivity",
                "$TRACE_PREFIX missingViewRoot stage:$stage ${buildDebugSnapshot(stage, renderSurfaceView)}",
            )
            return
        }
        // A passed surface wins; otherwise the last one given to updateFlutterRenderSurface is
        // used.
        val surfaceView = renderSurfaceView ?: trackedRenderSurfaceView
        // ViewRootImpl 仍有待上报的绘制时才继续请求重绘
        val drawsNeeded = readIntField(viewRoot, "mDrawsNeededToReport")
        // An unreadable field reads -1 and lands here too, so the pending state is cleared, not
        // retried, when the framework field is not found.
        if (drawsNeeded <= 0) {
            clearPendingState("${stage}_drawsNeededNonPositive")
            return
        }
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX requestRedrawOnly stage:$stage ${buildDebugSnapshot(stage, surfaceView)}",
        )
        requestNextFrame(decorView, surfaceView)
        // Example: after arming the count is 0, and each pass with draws still owed bumps it. The
        // pass running at count 10 still requests a frame but then clears the pending state.
        if (pendingViewRootDrawFinishRetryCount < MAX_RETRY_COUNT) {
            scheduleMaybeForceViewRootDrawFinish(stage, surfaceView)
            return
        }
        clearPendingState("${stage}_redrawOnlyMaxRetry")
    }

    /**
     * Entry point for activity results. Protection is enabled before arming so later resumes and
     * focus gains can re-arm, and the first forced attempt runs immediately, not on the next
     * lifecycle event.
     */
    fun onActivityResult(requestCode: Int, data: Intent?, isFinishing: Boolean) {
        if (isTransparentProvider() || isFinishing || !shouldTriggerShareDrawFinish(requestCode, data)) {
            return
        }
        TLog.i(
            "FlutterFragmentHostActivity",
            "$TRACE_PREFIX triggerShareDrawFinish requestCode:$requestCode hasWeiboExtra:${data?.extras?.containsKey(WEIBO_SHARE_RESULT_EXTRA_KEY) == true}",
        )
        enableShareDrawFinishProtection("requestCode:$requestCode")
        armPendingViewRootDrawFinish("onActivityResult")
        maybeForceViewRootDrawFinish("onActivityResult")
    }

    /**
     * The order matters. A fresh external signal is consumed and armed first, the protection
     * re-arm then sees the armed flag and does nothing, and only then is a redraw attempted.
     */
    fun onPostResume() {
        maybeArmPendingExternalShareReturn("onPostResume")
        maybeArmProtectedShareDrawFinish("onPostResume")
        maybeForceViewRootDrawFinish("onPostResume")
    }

    /**
     * Host-interface entry for async redraw requests; all work is in
     * finishRenderSurfaceDrawFromAppCallback.
     */
    override fun onRenderSurfaceRedrawNeededAsync(
        holder: SurfaceHolder,
        drawingFinished: Runnable,
    ) {
        finishRenderSurfaceDrawFromAppCallback(holder, drawingFinished)
    }

    /**
     * Losing focus does nothing; on gaining focus it runs the same three steps in the same order
     * as onPostResume.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        maybeArmPendingExternalShareReturn("onWindowFocusChanged")
        maybeArmProtectedShareDrawFinish("onWindowFocusChanged")
        maybeForceViewRootDrawFinish("onWindowFocusChanged")
    }

    /**
     * Passing null stops tracking but leaves any wrapper already installed on the previous surface
     * in its mCallbacks list.
     */
    override fun updateFlutterRenderSurface(surfaceView: SurfaceView?) {
        trackedRenderSurfaceView = surfaceView
        if (surfaceView != null) {
            installFlutterSdkSurfaceRedrawFix(surfaceView)
        }
    }

    // 包装 Flutter SDK 的 SurfaceHolder 回调：先自己接住 drawingFinished，透传给 Flutter，
    // 再在超时或生命周期回调里兜底只执行一次。
    private class FlutterSdkSurfaceRedrawCallback(
        private val delegate: SurfaceHolder.Callback,
        surfaceView: SurfaceView,
    ) : SurfaceHolder.Callback2 {
        /**
         * Weak, so the wrapper, which lives in the surface's own callback list and the renderer
         * lifecycle proxy, does not keep the view reachable through this field.
         */
        private val surfaceViewRef = WeakReference(surfaceView)
        private val pendingFinishLock = Any()
        /**
         * Finish wrappers handed to the delegate while its renderer was null. They are guarded by
         * pendingFinishLock because timeouts and lifecycle flushes may arrive from different
         * paths.
         */
        private val pendingFinishes = mutableListOf<OneShotDrawingFinished>()

        /**
         * The lifecycle proxy is installed once, when the wrapper is built, so later renderer
         * attach or resume events can flush pending finishes.
         */
        init {
            installLifecycleCallbackProxy()
        }

        private fun describeDelegate(): String = "${delegate.javaClass.name}@${System.identityHashCode(delegate)}"

        /**
         * All renderer details come from reflection; isDisplaying prints null when the method is
         * missing or throws.
         */
        private fun describeRenderer(renderer: Any?): String {
            if (renderer == null) {
                return "renderer:null"
            }
            val isDisplayingFlutterUi = runCatching {
                renderer.javaClass.methods.firstOrNull { it.name == "isDisplayingFlutterUi" }?.invoke(renderer)
            }.getOrNull()
            val listenerCount = readFlutterUiListenerCount(renderer)
            return "renderer:${System.identityHashCode(renderer)} isDisplaying:$isDisplayingFlutterUi listenerCount:$listenerCount"
        }

        /**
         * Compares the renderer held by the SDK callback with the one the surface view reports,
         * which helps show when they have diverged.
         */
        private fun describeState(): String {
            val delegateRenderer = resolveFlutterRenderer()
            val surfaceRenderer = resolveSurfaceAttachedRenderer()
            val surfaceView = surfaceViewRef.get()
            return buildString {
                append("delegateRenderer:")
                append(describeRenderer(delegateRenderer))
                append(" surfaceRenderer:")
                append(describeRenderer(surfaceRenderer))
                append(" surface:")
                append(surfaceView?.javaClass?.simpleName)
                append("@")
                append(System.identityHashCode(surfaceView))
                append(" shown:")
                append(surfaceView?.isShown)
                append(" attached:")
                append(surfaceView?.isAttachedToWindow)
                append(" window:")
                append(surfaceView?.windowToken != null)
            }
        }

        /**
         * Queues a finish at most once, and skips one the delegate already ran. The timeout task
         * flushes the whole queue, not just this entry.
         */
        private fun enqueuePendingRedrawFinish(
            pendingFinish: OneShotDrawingFinished,
            reason: String,
        ) {
            synchronized(pendingFinishLock) {
                if (pendingFinish.isFinished || pendingFinishes.contains(pendingFinish)) {
                    return
                }
                pendingFinishes.add(pendingFinish)
            }
            TLog.w(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk pending finish queued reason:$reason pendingCount:${pendingFinishCount()} ${describeState()}",
            )
            val timeoutTask = Runnable {
                finishPendingRedraw("timeout_$reason")
            }
            // Uses the view's queue while the view is still reachable, and falls back to the
            // main-thread handler after it has been collected.
            val surfaceView = surfaceViewRef.get()
            if (surfaceView != null) {
                surfaceView.postDelayed(timeoutTask, PENDING_FLUTTER_SDK_FINISH_TIMEOUT_MS)
                return
            }
            MainThreadHandler.getHandler().postDelayed(timeoutTask, PENDING_FLUTTER_SDK_FINISH_TIMEOUT_MS)
        }

        /**
         * Swaps the queue for an empty one under the lock and runs the finishes outside it, so a
         * drawingFinished callback never runs while holding pendingFinishLock. Calling it again
         * with an empty queue returns without logging.
         */
        private fun finishPendingRedraw(reason: String) {
            val pendingList = synchronized(pendingFinishLock) {
                if (pendingFinishes.isEmpty()) {
                    return
                }
                val snapshot = pendingFinishes.toList()
                pendingFinishes.clear()
                snapshot
            }
            TLog.w(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk pending finish flush reason:$reason count:${pendingList.size} ${describeState()}",
            )
            // Entries the delegate already ran are skipped by OneShotDrawingFinished with a
            // duplicate warning.
            pendingList.forEach { pendingFinish ->
                pendingFinish.finish(reason)
            }
        }

        /**
         * Replaces the delegate's private lifecycleCallback with a dynamic proxy that forwards
         * every call and then flushes pending finishes on renderer attach or resume. A null field,
         * a missing interface or a reflection error leaves the original in place.
         */
        private fun installLifecycleCallbackProxy() {
            try {
                val lifecycleCallbackField = delegate.javaClass.getDeclaredField("lifecycleCallback")
                lifecycleCallbackField.isAccessible = true
                val lifecycleCallback = lifecycleCallbackField.get(delegate) ?: return
                // Any callback that is already a Proxy is left alone, which keeps wrapping from
                // stacking on the same delegate.
                if (Proxy.isProxyClass(lifecycleCallback.javaClass)) {
                    TLog.i(
                        "FlutterFragmentHostActivity",
                        "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle already proxy delegate:${describeDelegate()} ${describeState()}",
                    )
                    return
                }
                // The interface is found by name suffix; the proxy implements only that interface,
                // so the field must accept that type.
                val callbackInterface = lifecycleCallback.javaClass.interfaces.firstOrNull {
                    it.name.endsWith("SurfaceHolderCallbackCompat\$FlutterRendererLifecycleCallback")
                } ?: return
                val lifecycleProxy = Proxy.newProxyInstance(
                    callbackInterface.classLoader,
                    arrayOf(callbackInterface),
                    FlutterSdkLifecycleInvocationHandler(
                        target = lifecycleCallback,
                        owner = this,
                    ),
                )
                lifecycleCallbackField.set(delegate, lifecycleProxy)
                TLog.i(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle proxy installed delegate:${describeDelegate()} callback:${lifecycleCallback.javaClass.name} ${describeState()}",
                )
            } catch (t: Throwable) {
                TLog.e(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle proxy install error:$t",
                )
            }
        }

        /**
         * Counts only unfinished entries, because a queued finish may have run through the
         * delegate before the next flush clears it.
         */
        private fun pendingFinishCount(): Int {
            return synchronized(pendingFinishLock) {
                pendingFinishes.count { !it.isFinished }
            }
        }

        /**
         * Reads the renderer's flutterJNI.flutterUiDisplayListeners size for logging. A null
         * renderer returns null without logging, while other reflection failures are logged and
         * return null.
         */
        private fun readFlutterUiListenerCount(renderer: Any?): Int? {
            return runCatching {
                val flutterJNIField = renderer?.javaClass?.getDeclaredField("flutterJNI") ?: return null
                flutterJNIField.isAccessible = true
                val flutterJNI = flutterJNIField.get(renderer)
                val listenersField = flutterJNI.javaClass.getDeclaredField("flutterUiDisplayListeners")
                listenersField.isAccessible = true
                val listeners = listenersField.get(flutterJNI)
                (listeners as? Collection<*>)?.size
            }.onFailure {
                TLog.e(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk read listener count error:$it",
                )
            }.getOrNull()
        }

        /**
         * A null result, whether from a null field or a reflection failure, makes
         * surfaceRedrawNeededAsync treat the renderer as missing and queue a fallback finish.
         */
        private fun resolveFlutterRenderer(): Any? {
            return runCatching {
                val rendererField = delegate.javaClass.getDeclaredField("flutterRenderer")
                rendererField.isAccessible = true
                rendererField.get(delegate)
            }.onFailure {
                TLog.e(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk resolve renderer error:$it",
                )
            }.getOrNull()
        }

        /**
         * Finds getAttachedRenderer among the view's public methods by name; null if the view is
         * gone or has no such method.
         */
        private fun resolveSurfaceAttachedRenderer(): Any? {
            val surfaceView = surfaceViewRef.get() ?: return null
            return runCatching {
                val method = surfaceView.javaClass.methods.firstOrNull { it.name == "getAttachedRenderer" }
                method?.invoke(surfaceView)
            }.onFailure {
                TLog.e(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk resolve surface renderer error:$it",
                )
            }.getOrNull()
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int,
        ) {
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceChanged before delegate:${describeDelegate()} holder:$holder size:${width}x${height} ${describeState()}",
            )
            delegate.surfaceChanged(holder, format, width, height)
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceChanged after delegate:${describeDelegate()} holder:$holder size:${width}x${height} ${describeState()}",
            )
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceCreated before delegate:${describeDelegate()} holder:$holder ${describeState()}",
            )
            delegate.surfaceCreated(holder)
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceCreated after delegate:${describeDelegate()} holder:$holder ${describeState()}",
            )
        }

        /**
         * Pending finishes are flushed before the delegate tears down, so nothing queued is left
         * waiting on a surface that no longer exists.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceDestroyed before delegate:${describeDelegate()} holder:$holder ${describeState()}",
            )
            finishPendingRedraw("surfaceDestroyed")
            delegate.surfaceDestroyed(holder)
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk surfaceDestroyed after delegate:${describeDelegate()} holder:$holder ${describeState()}",
            )
        }

        /**
         * Forwarded only if the delegate supports Callback2; the sync path has no drawingFinished
         * and nothing is queued for it.
         */
        override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk sync redraw delegate:${describeDelegate()} holder:$holder",
            )
            (delegate as? SurfaceHolder.Callback2)?.surfaceRedrawNeeded(holder)
        }

        /**
         * Hands the delegate a one-shot wrapper instead of the raw runnable. Whether the delegate
         * runs it now, later or never, drawingFinished runs at most once overall.
         */
        override fun surfaceRedrawNeededAsync(
            holder: SurfaceHolder,
            drawingFinished: Runnable,
        ) {
            val renderer = resolveFlutterRenderer()
            // Decided before the delegate call, so it reflects the renderer state the delegate saw
            // on entry.
            val compensate = renderer == null
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk enter delegate:${describeDelegate()} holder:$holder compensate:$compensate ${describeRenderer(renderer)}",
            )
            val pendingFinish = OneShotDrawingFinished(
                ownerDescription = "flutterSdk holder:$holder",
                drawingFinished = drawingFinished,
            ) {
                describeState()
            }
            // Listener counts before and after the delegate call are logged so a change made by
            // the delegate shows up in the trace.
            val listenerCountBefore = readFlutterUiListenerCount(renderer)
            // 把包装后的 drawingFinished 继续透传给 Flutter SDK 的回调
            (delegate as? SurfaceHolder.Callback2)?.surfaceRedrawNeededAsync(
                holder,
                pendingFinish,
            )
            // A wrapper that the delegate already ran is not queued.
            if (compensate && !pendingFinish.isFinished) {
                // renderer 缺失时延迟兜底执行一次
                enqueuePendingRedrawFinish(pendingFinish, "rendererNull")
            }
            TLog.i(
                "FlutterFragmentHostActivity",
                "$SURFACE_REDRAW_PREFIX flutterSdk delegate returned delegate:${describeDelegate()} holder:$holder listenerCountBefore:$listenerCountBefore listenerCountAfter:${readFlutterUiListenerCount(renderer)} pendingCount:${pendingFinishCount()} ${describeRenderer(renderer)}",
            )
        }

        /**
         * Forwards each call of the proxied lifecycle interface to the original object and logs
         * around it.
         */
        private class FlutterSdkLifecycleInvocationHandler(
            private val target: Any,
            private val owner: FlutterSdkSurfaceRedrawCallback,
        ) : InvocationHandler {
            /**
             * args is null for no-argument methods, which is why it falls back to an empty array.
             */
            override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
                // equals, hashCode and toString go straight to the target without logging or
                // flushing.
                if (method.declaringClass == Any::class.java) {
                    return method.invoke(target, *(args ?: emptyArray()))
                }
                TLog.i(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle ${method.name} before target:${target.javaClass.name}@${System.identityHashCode(target)} ${owner.describeState()}",
                )
                // A failure is logged and rethrown, so the flush below is skipped when the target
                // call fails.
                val result = runCatching {
                    method.invoke(target, *(args ?: emptyArray()))
                }.onFailure {
                    TLog.e(
                        "FlutterFragmentHostActivity",
                        "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle ${method.name} error:$it ${owner.describeState()}",
                    )
                }.getOrThrow()
                TLog.i(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX flutterSdk lifecycle ${method.name} after target:${target.javaClass.name}@${System.identityHashCode(target)} ${owner.describeState()}",
                )
                // A renderer attaching or resuming releases any finishes queued while the renderer
                // was null, before the 250 ms timeout.
                if (method.name == "onAttachToRenderer" || method.name == "onResume") {
                    owner.finishPendingRedraw("lifecycle_${method.name}")
                }
                return result
            }
        }
    }

    /**
     * Wraps a drawingFinished runnable so that the delegate's run(), a timeout, a lifecycle flush
     * or a posted finish can all race safely to it. stateProvider is evaluated only when a log
     * line is written.
     */
    private class OneShotDrawingFinished(
        private val ownerDescription: String,
        private val drawingFinished: Runnable,
        private val stateProvider: () -> String,
    ) : Runnable {
        /**
         * Atomic, because callers can reach the same instance from different threads.
         */
        private val hasFinished = AtomicBoolean(false)

        fun finish(reason: String) {
            // Example: the delegate calls run() and later the 250 ms timeout flushes the same
            // entry. The first call wins the compare-and-set and the second only logs a duplicate
            // skip.
            if (!hasFinished.compareAndSet(false, true)) {
                TLog.w(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX finishDrawing skip duplicate reason:$reason owner:$ownerDescription ${stateProvider()}",
                )
                return
            }
            // The flag is set before running, so a drawingFinished that throws is still counted as
            // finished; the error is logged and not rethrown.
            try {
                TLog.i(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX finishDrawing before run reason:$reason owner:$ownerDescription ${stateProvider()}",
                )
                drawingFinished.run()
                TLog.i(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX finishDrawing after run reason:$reason owner:$ownerDescription ${stateProvider()}",
                )
            } catch (t: Throwable) {
                TLog.e(
                    "FlutterFragmentHostActivity",
                    "$SURFACE_REDRAW_PREFIX finishDrawing error reason:$reason owner:$ownerDescription error:$t ${stateProvider()}",
                )
            }
        }

        val isFinished: Boolean
            get() = hasFinished.get()

        /**
         * The path taken when the Flutter SDK itself invokes the runnable it was handed.
         */
        override fun run() {
            finish("callback")
        }
    }
}
