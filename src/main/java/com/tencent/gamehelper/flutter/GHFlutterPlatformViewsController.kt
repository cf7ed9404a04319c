/*
 * Extends Flutter's platform view controller so that native platform views survive a detach and
 * are put back under a FlutterView when one attaches again. It reaches the superclass's private
 * context, flutterView, platformViewParent, viewWrappers and platformViews fields through
 * reflection that is resolved lazily, and a failed read or write yields null or does nothing.
 * onDisplayPlatformView records which view ids were shown under each Context. detach(context)
 * moves those ids' parent views out of the superclass map into a local cache and off the view
 * tree, and attachToView or a later onDisplayPlatformView puts them back. realDetach(context)
 * releases a context's parents and forgets its ids, so the expected order is attach, display,
 * detach(context), attachToView, and finally realDetach.
 */
package com.tencent.gamehelper.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack
import io.flutter.embedding.engine.systemchannels.PlatformViewTouch
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.view.TextureRegistry
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class GHFlutterPlatformViewsController : PlatformViewsController() {

    companion object {
        private const val TAG = "GHFlutterPlatformViewsController"

        /**
         * Resolved once, on first use. If loading fails, the failure is logged and every reflected
         * field below becomes null, which turns all the reflective accessors into no-ops.
         */
        private val controllerClass: Class<*>? by lazy {
            runCatching {
                PlatformViewsController::class.java
            }.onFailure {
                TLog.w(TAG, "load PlatformViewsController class failed: $it")
            }.getOrNull()
        }

        /**
         * Each field is looked up at most once, on first access. A lookup that fails stays null
         * for the life of the process and is logged only that one time.
         */
        private val contextField: Field? by lazy {
            reflectField("context")
        }

        private val flutterViewField: Field? by lazy {
            reflectField("flutterView")
        }

        private val platformViewParentField: Field? by lazy {
            reflectField("platformViewParent")
        }

        private val viewWrappersField: Field? by lazy {
            reflectField("viewWrappers")
        }

        private val platformViewsField: Field? by lazy {
            reflectField("platformViews")
        }

        /**
         * getDeclaredField finds only fields declared directly on PlatformViewsController, not
         * inherited ones. Setting isAccessible lets the private field be read and written. Any
         * exception, including a missing field, is logged and returned as null.
         */
        private fun reflectField(name: String): Field? {
            return runCatching {
                controllerClass?.getDeclaredField(name)?.apply {
                    isAccessible = true
                }
            }.onFailure {
                TLog.w(TAG, "reflect field $name failed: $it")
            }.getOrNull()
        }
    }

    /**
     * 缓存的FlutterMutatorView key：ViewId
     */
    private val cachePlatformViewParent = SparseArray<FlutterMutatorView>()

    /**
     * 按 Context 记录的 ViewId 集合 key：Context.hashCode()
     */
    private val cacheContextParentViewId = SparseArray<HashSet<Int>>()

    /**
     * 最近一次 attach 时的 Context
     */
    @Volatile
    private var lastAttachedContextRef: WeakReference<Context>? = null

    /**
     * 通过反射读写父类私有的 context 字段
     */
    var context: Context?
        get() = runCatching {
            // A null field, or a stored value that is not a Context, yields null instead of
            // throwing, because as? makes a type mismatch silent.
            contextField?.get(this) as? Context
        }.onFailure {
            TLog.d(TAG, "get context error : $it")
        }.getOrNull()
        /**
         * Writes straight into the superclass field and runs none of the logic that attach would
         * run. A failure is only logged.
         */
        private set(context) {
            runCatching {
                contextField?.set(this, context)
            }.onFailure {
                TLog.w(TAG, "set context error : $it")
            }
        }

    /**
     * 通过反射读写父类私有的 flutterView 字段
     */
    private var flutterView: FlutterView?
        get() = runCatching {
            flutterViewField?.get(this) as? FlutterView
        }.onFailure {
            TLog.d(TAG, "get flutter view error : $it")
        }.getOrNull()
        set(newFlutterView) {
            runCatching {
                // attachToView sets this first, so that detachFromView and buildStateSummary later
                // read the new view through the same reflected field.
                flutterViewField?.set(this, newFlutterView)
            }.onFailure {
                TLog.w(TAG, "set flutter view error : $it")
            }
        }

    /**
     * Returns the live superclass map, so removals and puts made through it change the superclass
     * state. The cast checks only the SparseArray type, not its elements.
     */
    @Suppress("UNCHECKED_CAST")
    private val platformViewParent: SparseArray<FlutterMutatorView>?
        get() = runCatching {
            platformViewParentField?.get(this) as? SparseArray<FlutterMutatorView>
        }.onFailure {
            TLog.d(TAG, "get platform view parent error : $it")
        }.getOrNull()

    @Suppress("UNCHECKED_CAST")
    private val platformViews: SparseArray<PlatformView>?
        get() = runCatching {
            platformViewsField?.get(this) as? SparseArray<PlatformView>
        }.onFailure {
            TLog.d(TAG, "get platform view error : $it")
        }.getOrNull()

    @Suppress("UNCHECKED_CAST")
    private val viewWrappers: SparseArray<Any>?
        get() = runCatching {
            // Elements are typed Any; attachToView checks each one with is View before using it.
            viewWrappersField?.get(this) as? SparseArray<Any>
        }.onFailure {
            TLog.d(TAG, "get view wrappers error : $it")
        }.getOrNull()

    /**
     * 将触摸事件的输入源标记为触摸屏与手写笔
     */
    @SuppressLint("VisibleForTests")
    override fun toMotionEvent(
        density: Float,
        touch: PlatformViewTouch?,
        usingVirtualDiplay: Boolean
    ): MotionEvent {
        // Builds the event with the superclass, then overwrites its source with the bitwise OR of
        // the touchscreen and stylus flags, whatever source the superclass set.
        return super.toMotionEvent(density, touch, usingVirtualDiplay).apply {
            source = InputDevice.SOURCE_TOUCHSCREEN or InputDevice.SOURCE_STYLUS
        }
    }

    override fun attach(context: Context?, textureRegistry: TextureRegistry, dartExecutor: DartExecutor) {
        // The whole sequence is wrapped, so an exception from super.attach is logged as an error
        // and does not propagate to the caller.
        runCatching {
            // Read before super.attach, so the risk check compares the request against the context
            // still held from the previous attach.
            val currentContext = this.context
            TLog.i(
                TAG,
                "attach start requestContext:${describeContext(context)} currentContext:${describeContext(currentContext)}"
            )
            maybeLogContextSwitchRisk(requestContext = context, currentContext = currentContext)
            super.attach(context, textureRegistry, dartExecutor)
            // Only a non-null context is remembered, and only weakly, so the controller does not
            // keep an Activity alive. realDetach clears it when that same context is released.
            if (context != null) lastAttachedContextRef = WeakReference(context)
            logControllerState("attach end", context)
        }.onFailure {
            TLog.e(TAG, "attach error : $it")
        }
    }

    override fun detach() {
        // 不调用super.detach()释放有缓存的原生View，等待控制器重建添加时，重新添加到层级树中
    }

    /**
     * Caches instead of destroying. For each view id tracked under this context, the parent is
     * taken out of the superclass map, stored in cachePlatformViewParent and removed from its
     * ViewGroup, while its child platform view stays inside it. Ids whose parent is no longer in
     * the superclass map are skipped. The context's tracking set is kept, so a later restore can
     * find the same ids.
     */
    fun detach(context: Context?) {
        if (context == null) {
            TLog.w(TAG, "detach skipped, context is null")
            return
        }

        logControllerState("detach start", context)
        var cachedCount = 0
        forEachContextParentViewId(context) { viewId ->
            removeParentViewByViewId(viewId)?.let { parentView ->
                val hadParent = parentView.parent != null
                // If an earlier detach cached a different parent for the same id, that parent is
                // released first, so overwriting it does not leave an unreachable parent that
                // still holds children and a focus listener.
                val stale = cachePlatformViewParent[viewId]
                if (stale != null && stale !== parentView) {
                    TLog.w(TAG, "detach release stale cached parent before overwrite viewId:$viewId staleHash:${stale.hashCode()}")
                    releaseParentView(stale)
                }
                cachePlatformViewParent.put(viewId, parentView)
                detachParentView(parentView)
                cachedCount++
                TLog.i(TAG, "detach cache viewId:$viewId parentHash:${parentView.hashCode()} hadParent:$hadParent")
            }
        }
        logControllerState("detach end cachedCount:$cachedCount", context)
    }

    private fun attachParentViewToFlutterView(newFlutterView: FlutterView, parentView: FlutterMutatorView) {
        val currentParent = parentView.parent
        TLog.d(
            TAG,
            "attachParentViewToFlutterView parentHash:${parentView.hashCode()} " +
                "currentParent:${currentParent?.javaClass?.simpleName}@${currentParent?.hashCode()} " +
                "targetFlutterView:${newFlutterView.hashCode()}"
        )
        // There are three cases: no parent means add; already inside the target means nothing to
        // do; inside another ViewGroup means move. A parent that is a ViewParent but not a
        // ViewGroup matches no branch, and the view stays where it is.
        when {
            currentParent == null -> newFlutterView.addView(parentView)
            currentParent === newFlutterView -> Unit
            currentParent is ViewGroup -> {
                currentParent.removeView(parentView)
                newFlutterView.addView(parentView)
            }
        }
    }

    private fun buildStateSummary(
        context: Context? = this.context,
        includeFlutterView: Boolean = true
    ): String {
        return buildString {
            append("context:")
            append(describeContext(context))
            append(" trackedViewIds:")
            append(getTrackedViewIds(context))
            append(" cacheParentSize:")
            append(cachePlatformViewParent.size())
            append(" trackedContextSize:")
            append(cacheContextParentViewId.size())
            append(" platformViewParentSize:")
            // A field that could not be read is shown as -1, which separates a reflection failure
            // from an empty map of size 0.
            append(platformViewParent?.size() ?: -1)
            append(" platformViewsSize:")
            append(platformViews?.size() ?: -1)
            append(" viewWrappersSize:")
            append(viewWrappers?.size() ?: -1)
            if (includeFlutterView) {
                val currentFlutterView = flutterView
                append(" flutterView:")
                append(currentFlutterView?.javaClass?.simpleName)
                append("@")
                append(currentFlutterView?.hashCode())
            }
        }
    }

    private fun describeActivityContext(context: Context?): String {
        if (context !is Activity) {
            return describeContext(context)
        }
        // Reads two intent extras only for logging. A missing intent or extra is shown as null or
        // false.
        val route = context.intent?.getStringExtra("route") ?: "null"
        val hasPlatformView = context.intent?.getBooleanExtra("hasPlatformView", false) ?: false
        return "${describeContext(context)} route:$route hasPlatformView:$hasPlatformView"
    }

    private fun describeContext(context: Context?): String {
        if (context == null) {
            return "null"
        }
        return "${context.javaClass.simpleName}@${context.hashCode()}"
    }

    private fun detachParentView(parentView: FlutterMutatorView) {
        removeParentFromTree(parentView)
    }

    private fun forEachContextParentViewId(context: Context, action: (Int) -> Unit) {
        // Contexts are keyed by hashCode, so a lookup matches on that hash, not on the Context
        // instance. An absent or empty set means the action is never called.
        val contextId = context.hashCode()
        cacheContextParentViewId.get(contextId)?.takeIf { it.isNotEmpty() }?.forEach { viewId ->
            action(viewId)
        }
    }

    private fun getTrackedViewIds(context: Context?): List<Int> {
        // Returns a sorted copy so log lines list ids in a stable order. A null or untracked
        // context gives an empty list.
        return context?.let { cacheContextParentViewId.get(it.hashCode())?.toList()?.sorted() }.orEmpty()
    }

    private fun logControllerState(prefix: String, context: Context? = this.context) {
        TLog.i(
            TAG,
            "$prefix ${buildStateSummary(context)}"
        )
    }

    private fun maybeLogContextSwitchRisk(requestContext: Context?, currentContext: Context?) {
        // Warns only when a different non-null context is requested while the superclass still
        // holds views, parents or wrappers. The comparison uses equals, so passing the same
        // Activity again returns silently.
        if (requestContext == null || requestContext == currentContext) return
        if (!hasActivePlatformViews()) return
        TLog.w(
            TAG,
            "platformViewContextSwitchRisk current:${describeActivityContext(currentContext)} " +
                "request:${describeActivityContext(requestContext)} ${buildStateSummary(currentContext, includeFlutterView = false)}"
        )
    }

    /**
     * A full teardown, unlike detachParentView: the children and the descendant focus listener are
     * dropped, and the view is also removed from its parent.
     */
    private fun releaseParentView(parentView: FlutterMutatorView) {
        parentView.apply {
            removeAllViews()
            unsetOnDescendantFocusChangeListener()
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    private fun removeParentFromTree(parentView: FlutterMutatorView) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left untouched.
        val parentGroup = parentView.parent as? ViewGroup ?: return
        parentGroup.removeView(parentView)
    }

    /**
     * Reads the entry, then removes it from the superclass map. Returns null when the map cannot
     * be read or has no entry, which callers treat as nothing to cache or release.
     */
    private fun removeParentViewByViewId(viewId: Int): FlutterMutatorView? {
        return runCatching {
            val parentViews = platformViewParent
            val parentView = parentViews?.get(viewId)
            parentViews?.remove(viewId)
            parentView
        }.onFailure {
            TLog.d(TAG, "remove parentView by ViewId($viewId) error : $it")
        }.getOrNull()
    }

    /**
     * Uses the same summary as the state logs, without the FlutterView part.
     */
    fun buildDebugSnapshot(): String = buildStateSummary(includeFlutterView = false)

    /**
     * With a known context, only that context's tracked ids are restored; each is removed from the
     * cache one at a time, and ids with no cached parent are skipped. Without a context, every
     * cached parent is restored and the cache is cleared only after the loop, because removing
     * entries while walking by index would shift the indices.
     */
    private fun restoreCachedPlatformViewParent(newFlutterView: FlutterView) {
        val targetPlatformViewParent = platformViewParent ?: return
        val targetContext = context
        var restoredCount = 0
        TLog.i(
            TAG,
            "restoreCachedPlatformViewParent start targetContext:${describeContext(targetContext)} " +
                "cachedCount:${cachePlatformViewParent.size()}"
        )
        if (targetContext != null) {
            forEachContextParentViewId(targetContext) { viewId ->
                val cachedParent = cachePlatformViewParent[viewId] ?: return@forEachContextParentViewId
                TLog.i(TAG, "restoreCachedPlatformViewParent restore tracked viewId:$viewId")
                attachParentViewToFlutterView(newFlutterView, cachedParent)
                // An entry already present in the superclass map is kept, but the cached parent is
                // still added to the view. For example, if id 5 maps to parent A and the cache
                // holds B, B is attached while the map keeps A.
                if (targetPlatformViewParent[viewId] == null) {
                    targetPlatformViewParent.put(viewId, cachedParent)
                }
                cachePlatformViewParent.remove(viewId)
                restoredCount++
            }
        } else {
            for (index in 0 until cachePlatformViewParent.size()) {
                val viewId = cachePlatformViewParent.keyAt(index)
                val parentView = cachePlatformViewParent.valueAt(index)
                TLog.i(TAG, "restoreCachedPlatformViewParent restore fallback viewId:$viewId")
                attachParentViewToFlutterView(newFlutterView, parentView)
                if (targetPlatformViewParent[viewId] == null) {
                    targetPlatformViewParent.put(viewId, parentView)
                }
                restoredCount++
            }
            cachePlatformViewParent.clear()
        }
        if (restoredCount > 0) {
            TLog.i(TAG, "attachToView restore cached platform parent count:$restoredCount")
        } else {
            TLog.i(TAG, "restoreCachedPlatformViewParent no cached parent restored")
        }
    }

    /**
     * The restore runs first, so restored parents are already in the superclass map and attached;
     * the platformViewParent loop below then skips them because they have a parent. Wrappers are
     * added before parents, so parents come later in child order.
     */
    override fun attachToView(newFlutterView: FlutterView) {
        flutterView = newFlutterView
        logControllerState(
            "attachToView start flutterView:${newFlutterView.javaClass.simpleName}@${newFlutterView.hashCode()}"
        )
        restoreCachedPlatformViewParent(newFlutterView)
        viewWrappers?.let {
            for (index in 0 until it.size()) {
                val view = it.valueAt(index)
                // Only View wrappers without a parent are added, because addView throws for a
                // child that already has a parent.
                if (view is View && view.parent == null) {
                    newFlutterView.addView(view)
                }
            }
        }
        platformViewParent?.let {
            for (index in 0 until it.size()) {
                val view = it.valueAt(index)
                if (view.parent == null) {
                    newFlutterView.addView(view)
                }
            }
        }
        platformViews?.let {
            for (index in 0 until it.size()) {
                // Every platform view is told about the new FlutterView, including those whose
                // parents were just restored from the cache.
                it.valueAt(index).onFlutterViewAttached(newFlutterView)
            }
        }
        logControllerState("attachToView end")
    }

    override fun detachFromView() {
        val currentFlutterView = flutterView
        TLog.i("$TAG", "detachFromView flutterView:${currentFlutterView}")
        logControllerState("detachFromView start")
        // super.detachFromView is skipped when no FlutterView is recorded, so a second call, or a
        // call before attachToView, only logs.
        if (currentFlutterView != null) {
            super.detachFromView()
        }
        logControllerState("detachFromView end")
    }

    /**
     * An unreadable map counts as empty, so a reflection failure reports no active views.
     */
    fun hasActivePlatformViews(): Boolean {
        return (platformViewParent?.size() ?: 0) > 0 ||
            (platformViews?.size() ?: 0) > 0 ||
            (viewWrappers?.size() ?: 0) > 0
    }

    override fun onDisplayPlatformView(
        viewId: Int,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        viewWidth: Int,
        viewHeight: Int,
        mutatorsStack: FlutterMutatorsStack
    ) {
        // Either brings back a cached parent or starts tracking the id. The superclass display
        // runs afterwards in every case, including when there is no context.
        val currentContext = context
        if (currentContext != null) {
            val cachedParent = cachePlatformViewParent[viewId]
            if (cachedParent != null) {
                val parentViews = platformViewParent
                val activeParent = parentViews?.get(viewId)
                // Restores only when the map is readable and holds no parent for this id. The
                // cached entry is removed in both branches, so it cannot be restored twice.
                if (activeParent == null && parentViews != null) {
                    parentViews.put(viewId, cachedParent)
                    // If no FlutterView is recorded, the parent goes into the map but stays off
                    // the tree until attachToView adds parents that have no parent.
                    flutterView?.also { attachParentViewToFlutterView(it, cachedParent) }
                    TLog.i(
                        TAG,
                        "onDisplayPlatformView restore cached parent viewId:$viewId " +
                            "frame:($x,$y,$width,$height) context:${describeContext(currentContext)} parentHash:${cachedParent.hashCode()}"
                    )
                } else {
                    TLog.i(
                        TAG,
                        "onDisplayPlatformView cached parent already active viewId:$viewId " +
                            "frame:($x,$y,$width,$height) context:${describeContext(currentContext)} " +
                            "activeParent:${activeParent?.hashCode()} cachedParent:${cachedParent.hashCode()}"
                    )
                }
                cachePlatformViewParent.remove(viewId)
            } else {
                val contextId = currentContext.hashCode()
                // Gets or creates the set and stores it back each time. Duplicates are ignored by
                // the set, so only the first display of an id under a context is logged. For
                // example, with {3}, showing 7 gives {3, 7}, and showing 3 again leaves the set
                // unchanged.
                val cachedIds = cacheContextParentViewId.get(contextId) ?: hashSetOf()
                val added = cachedIds.add(viewId)
                cacheContextParentViewId.put(contextId, cachedIds)
                if (added) {
                    TLog.i(
                        TAG,
                        "onDisplayPlatformView track new viewId:$viewId " +
                            "frame:($x,$y,$width,$height) context:${describeContext(currentContext)} " +
                            "trackedViewIds:${cachedIds.toList().sorted()}"
                    )
                }
            }
        } else {
            TLog.w(TAG, "onDisplayPlatformView context is null, viewId:$viewId")
        }
        super.onDisplayPlatformView(viewId, x, y, width, height, viewWidth, viewHeight, mutatorsStack)
    }

    /**
     * The final release for a context. For each tracked id, the parent still in the superclass map
     * is preferred over the cached one; it is emptied and removed, the cache entry is deleted, and
     * then the context's tracking set is dropped. super.detach is never called, so other
     * superclass state is left as it is.
     */
    fun realDetach(context: Context?) {
        if (context == null) {
            TLog.w(TAG, "realDetach failed, context is null")
            return
        }

        val originalContext = this.context
        logControllerState("realDetach start", context)
        forEachContextParentViewId(context) { viewId ->
            val cachedParent = cachePlatformViewParent[viewId]
            val activeParent = removeParentViewByViewId(viewId)
            val parentView = activeParent ?: cachedParent
            TLog.i(
                TAG,
                "realDetach release viewId:$viewId activeParent:${activeParent != null} cachedParent:${cachedParent != null}"
            )
            parentView?.apply {
                releaseParentView(this)
            }
            cachePlatformViewParent.remove(viewId)
        }
        // The set is removed after the loop rather than inside it, so the set being walked by
        // forEachContextParentViewId does not change during the walk.
        cacheContextParentViewId.remove(context.hashCode())

        // 不调用 super.detach()，仅在最近一次 attach 的 Context 被释放时清空其引用
        val lastAttachedContext = lastAttachedContextRef?.get()
        TLog.i(
            TAG,
            "realDetach skip super.detach (always). curContext:${describeContext(originalContext)} " +
                "detachContext:${describeContext(context)} lastAttached:${describeContext(lastAttachedContext)}"
        )
        // Uses an identity comparison, so the weak reference and the superclass context are
        // cleared only when exactly the last attached instance is the one being released.
        if (lastAttachedContext === context) {
            lastAttachedContextRef = null
            if (originalContext === context) {
                this.context = null
            }
        }

        logControllerState("realDetach end", context)
    }
}
