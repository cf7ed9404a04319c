/*
 * Embeds a native chat fragment in a Flutter platform view by wrapping it in a
 * FragmentContainerView that the Flutter side gets from getView. The fragment is mounted only once
 * the container is attached to a window, and it carries a unique tag so that later calls can find
 * it in the child fragment manager of the fragment tagged "flutter_fragment". A sub-game change
 * event reloads the fragment and then runs a burst of delayed invalidations. All delayed work goes
 * through one main-thread handler. dispose sets isDisposed, cancels that handler, unregisters the
 * event, removes the fragment and detaches the container, and every posted task checks isDisposed
 * before acting.
 */
package com.tencent.gamehelper.flutter.ChatView

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.flutter.util.FixPlatformView
import com.tencent.gamehelper.ui.chat.MessageFragment
import com.tencent.gamehelper.ui.chat.NewMessageFragment
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.utils.ResourceAccess
import io.flutter.plugin.platform.PlatformView

class ChatView(private val context: Context, val viewId: Int, creationParams: Map<String, Any>?) : PlatformView {

    companion object {
        private const val TAG = "ChatView"
    }

    /**
     * The container the chat fragment is committed into; getView returns this same instance.
     */
    private val chatView: FragmentContainerView
    /**
     * Set only by dispose; the attach listener and every posted runnable read it so they do
     * nothing once the view is disposed.
     */
    private var isDisposed = false
    /**
     * Every delayed task in this class is posted here, so removeCallbacksAndMessages(null) cancels
     * all of them at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The nanoTime suffix gives two ChatView instances created with the same viewId different
     * tags, so lookups and removals never touch the other view's fragment.
     */
    private val fragmentTag = "ChatViewFragment_${viewId}_${System.nanoTime()}"
    private var subGameEventHelper: EventHandleHelper? = null

    init {
        Log.d(TAG, "ChatView init viewId=$viewId tag=$fragmentTag context=${context.javaClass.simpleName}@${context.hashCode()} argsKeys=${creationParams?.keys}")

        // The boolean resource defaults to false, which selects MessageFragment; only the
        // NewMessageFragment branch can be reloaded on a game change.
        val fragment: BaseContentFragment = if (ResourceAccess.getBooleanOr(context, ResColors.colorS, false)) {
            NewMessageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("from_chat_view_factory", true)
                }
            }
        } else {
            MessageFragment()
        }

        Log.d(TAG, "ChatView create fragmentType=${fragment.javaClass.simpleName} viewId=$viewId tag=$fragmentTag")

        // 使用FragmentContainerView作为子Fragment的容器
        chatView = FragmentContainerView(context).apply {
            // A generated id gives the container a unique view id.
            id = View.generateViewId()
            FixPlatformView.fixViewDrawError(this)

            // 已附加则直接挂载Fragment，否则添加附加状态监听器
            if (isAttachedToWindow) {
                if (isDisposed) {
                    Log.w(TAG, "FragmentContainerView attached after dispose, skip attach viewId=$viewId containerId=$id tag=$fragmentTag")
                } else {
                    Log.d(TAG, "FragmentContainerView attached viewId=$viewId containerId=$id tag=$fragmentTag parent=${parent?.javaClass?.simpleName}@${parent?.hashCode()} attached=${isAttachedToWindow}")

                    // This throws if no FragmentActivity is found; because it runs inside init,
                    // the exception propagates out of the constructor.
                    val activity = context.getFragmentActivityOrThrow()
                    FixPlatformView.fixFragmentAttachError(
                        mainHandler,
                        activity,
                        this,
                        fragment,
                        fragmentTag
                    )
                }
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself first, so the fragment is mounted at most
                        // once even if the view is attached again later.
                        removeOnAttachStateChangeListener(this)

                        if (isDisposed) {
                            Log.w(TAG, "FragmentContainerView attached after dispose, skip attach viewId=$viewId containerId=$id tag=$fragmentTag")
                            return
                        }
                        Log.d(TAG, "FragmentContainerView attached viewId=$viewId containerId=$id tag=$fragmentTag parent=${parent?.javaClass?.simpleName}@${parent?.hashCode()} attached=${isAttachedToWindow}")

                        // This lookup uses the attached view's context rather than the
                        // constructor's context.
                        val activity = v.context.getFragmentActivityOrThrow()
                        FixPlatformView.fixFragmentAttachError(
                            mainHandler,
                            activity,
                            this@apply,
                            fragment,
                            fragmentTag
                        )
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }

            // If the container is still unattached, pending handler work is cancelled right away;
            // otherwise a detach listener does the same later. In both cases the fragment is kept
            // so the host can restore it.
            if (!isAttachedToWindow) {
                mainHandler.removeCallbacksAndMessages(null)
                Log.d(TAG, "FragmentContainerView detached viewId=$viewId containerId=$id tag=$fragmentTag parent=${parent?.javaClass?.simpleName}@${parent?.hashCode()} attached=${isAttachedToWindow} keepFragmentForHostRestore=true")
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        // Stops queued invalidations from running while the container is off
                        // screen; dispose, not detach, removes the fragment.
                        mainHandler.removeCallbacksAndMessages(null)
                        Log.d(TAG, "FragmentContainerView detached viewId=$viewId containerId=$id tag=$fragmentTag parent=${parent?.javaClass?.simpleName}@${parent?.hashCode()} attached=${isAttachedToWindow} keepFragmentForHostRestore=true")
                    }
                })
            }
        }

        // 注册子游戏切换监听，切换后重新加载Fragment
        subGameEventHelper = EventHandleHelper.createDefault()
            .registerEventIds(EventId.ON_SUB_GAME_SELECT_CHANGED)
            .addEventIdHandler { _, _ ->
                Log.d(TAG, "ON_SUB_GAME_SELECT_CHANGED received, reload fragment viewId=$viewId")
                // The helper is kept in a field so that dispose can unregister this handler.
                reloadFragmentOnGameChanged()
            }
    }

    // 沿ContextWrapper链查找FragmentActivity
    private fun Context.getFragmentActivityOrThrow(): FragmentActivity {
        // An Activity is itself a ContextWrapper, so it is checked before being unwrapped; the
        // loop ends at the first context that is not a wrapper.
        var ctx = this
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx
            ctx = ctx.baseContext
        }
        throw IllegalStateException("Unable to find activity")
    }

    override fun getView(): View {
        Log.d(TAG, "getView viewId=$viewId containerId=${chatView.id} tag=$fragmentTag attached=${chatView.isAttachedToWindow} parent=${chatView.parent?.javaClass?.simpleName}@${chatView.parent?.hashCode()}")
        return chatView
    }

    /**
     * Lays out and redraws the container, then invalidates at most four ancestors, stopping early
     * at a parent that is not a View; the logged depth is the number of ancestors invalidated.
     */
    private fun invalidateViewAndParents(reasonTag: String) {
        if (isDisposed) return
        chatView.requestLayout()
        chatView.invalidate()
        var parent: ViewParent? = chatView.parent
        var depth = 0
        while (parent is View && depth < 4) {
            parent.invalidate()
            parent = parent.parent
            depth++
        }
        Log.d(TAG, "invalidate [$reasonTag] viewId=$viewId depth=$depth attached=${chatView.isAttachedToWindow}")
    }

    private fun reloadFragmentOnGameChanged() {
        if (isDisposed) return
        // The reload runs on the main looper and checks isDisposed again, because dispose may
        // happen between the event and this message.
        mainHandler.post {
            if (isDisposed) return@post
            try {
                val activity = context.getFragmentActivityOrThrow()
                if (activity.isFinishing || activity.isDestroyed) {
                    Log.w(TAG, "reloadFragment skip: activity finishing/destroyed tag=$fragmentTag")
                    return@post
                }
                // The chat fragment lives in the child fragment manager of the fragment tagged
                // "flutter_fragment"; without it only a redraw is attempted.
                val flutterFragment =
                    activity.supportFragmentManager.findFragmentByTag("flutter_fragment")
                if (flutterFragment == null) {
                    Log.w(TAG, "reloadFragment skip: flutter fragment null, fallback tag=$fragmentTag")
                    scheduleFallbackInvalidate()
                    return@post
                }
                val fm = flutterFragment.childFragmentManager
                // A transaction is not started after the manager has saved its state; the view is
                // only invalidated instead.
                if (fm.isStateSaved) {
                    Log.w(TAG, "reloadFragment skip: fm stateSaved, fallback tag=$fragmentTag")
                    scheduleFallbackInvalidate()
                    return@post
                }
                when (val existing = fm.findFragmentByTag(fragmentTag)) {
                    is NewMessageFragment -> {
                        if (existing.isAdded) {
                            // Detaching and reattaching in one synchronous commit rebuilds the
                            // fragment's view while keeping the same instance, and it finishes
                            // before the invalidations below are scheduled.
                            existing.prepareForGameChangeReload()
                            fm.beginTransaction()
                                .detach(existing)
                                .attach(existing)
                                .commitNowAllowingStateLoss()
                            Log.d(TAG, "reloadFragment ok tag=$fragmentTag")
                        } else {
                            // A fragment that is found but not added returns with no invalidation
                            // at all.
                            Log.w(TAG, "reloadFragment skip: fragment not added tag=$fragmentTag")
                            return@post
                        }
                    }
                    else -> {
                        // MessageFragment, another type or no fragment at all ends up here and
                        // gets only a redraw, not a reload.
                        Log.w(
                            TAG,
                            "reloadFragment skip: existing not NewMessageFragment, fallback tag=$fragmentTag found=${existing?.javaClass?.simpleName}"
                        )
                        scheduleFallbackInvalidate()
                        return@post
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a missing FragmentActivity, is logged, and control
                // still reaches the invalidation below.
                Log.e(TAG, "reloadFragment error tag=$fragmentTag", e)
            }
            // Reached after a successful reload or after a caught exception; every skip path has
            // already returned.
            schedulePostSubGameInvalidate()
        }
    }

    /**
     * Removes this view's tagged fragment from the child manager of the "flutter_fragment"
     * fragment. It does nothing when the activity is finishing or destroyed, and it catches every
     * exception so dispose always continues.
     */
    private fun removeFragmentSafely(reason: String) {
        try {
            val activity = context.getFragmentActivityOrThrow()
            Log.d(TAG, "removeFragmentSafely reason=$reason viewId=$viewId containerId=${chatView.id} tag=$fragmentTag activity=${activity.javaClass.simpleName}@${activity.hashCode()} finishing=${activity.isFinishing} destroyed=${activity.isDestroyed}")
            if (!activity.isFinishing && !activity.isDestroyed) {
                val flutterFragment =
                    activity.supportFragmentManager.findFragmentByTag("flutter_fragment")
                if (flutterFragment != null) {
                    val fm = flutterFragment.childFragmentManager
                    val existing = fm.findFragmentByTag(fragmentTag)
                    if (existing != null) {
                        Log.d(TAG, "Removing fragment ${existing.javaClass.simpleName}, reason=$reason, viewId=$viewId, containerId=${chatView.id}, tag=$fragmentTag, stateSaved=${fm.isStateSaved}")
                        val transaction = fm.beginTransaction().remove(existing)
                        // 如果状态已保存，使用异步提交
                        if (fm.isStateSaved) {
                            Log.w(TAG, "FragmentManager state is saved, using async commit, reason=$reason, tag=$fragmentTag")
                            transaction.commitAllowingStateLoss()
                        } else {
                            transaction.commitNowAllowingStateLoss()
                        }
                        Log.d(TAG, "Fragment removed successfully, reason=$reason, viewId=$viewId, tag=$fragmentTag")
                    } else {
                        Log.d(TAG, "No fragment found for cleanup, reason=$reason, viewId=$viewId, tag=$fragmentTag")
                    }
                } else {
                    Log.w(TAG, "Flutter fragment not found during cleanup, reason=$reason, viewId=$viewId, tag=$fragmentTag")
                }
            } else {
                Log.w(TAG, "Activity finishing/destroyed, skipping cleanup, reason=$reason, viewId=$viewId, tag=$fragmentTag")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during fragment cleanup, reason=$reason, viewId=$viewId, tag=$fragmentTag", e)
        }
    }

    /**
     * Fallback paths use the same invalidation schedule as a successful reload.
     */
    private fun scheduleFallbackInvalidate() {
        schedulePostSubGameInvalidate()
    }

    /** 立即 invalidate 一次，再按多个延时补几次 invalidate */
    private fun schedulePostSubGameInvalidate() {
        // 立即同步一次
        invalidateViewAndParents("sync0")
        // 多轮延迟刷新（累计到 ~2.2s）
        val delays = longArrayOf(0L, 80L, 200L, 400L, 700L, 1100L, 1600L, 2200L)
        // Eight posted runs at 0, 80, 200, 400, 700, 1100, 1600 and 2200 ms, plus the synchronous
        // run, give nine redraws in total. The 0 ms one runs on the next pass of the loop. A
        // detach or dispose cancels any that are still queued.
        for (d in delays) {
            mainHandler.postDelayed({ invalidateViewAndParents("post${d}ms") }, d)
        }
    }

    /**
     * The flag is set first so that running tasks bail out, and the fragment is removed before the
     * container leaves its parent.
     */
    override fun dispose() {
        isDisposed = true
        Log.d(TAG, "dispose viewId=$viewId containerId=${chatView.id} tag=$fragmentTag attached=${chatView.isAttachedToWindow}")
        mainHandler.removeCallbacksAndMessages(null)
        subGameEventHelper?.unregisterEvents()
        subGameEventHelper = null
        // 清理子Fragment
        removeFragmentSafely("dispose")
        // 安全移除view与parent的关联
        chatView.let { view ->
            view.parent?.let { parentRaw ->
                if (parentRaw !is ViewGroup) {
                    Log.e(
                        TAG,
                        "detach parent failed: parent is not ViewGroup reason=dispose viewId=$viewId containerId=${view.id} tag=$fragmentTag parent=${parentRaw.javaClass.simpleName}@${parentRaw.hashCode()} attached=${view.isAttachedToWindow} disposed=$isDisposed"
                    )
                } else {
                    try {
                        Log.w(
                            TAG,
                            "detach parent on dispose viewId=$viewId containerId=${view.id} tag=$fragmentTag parent=${parentRaw.javaClass.simpleName}@${parentRaw.hashCode()} attached=${view.isAttachedToWindow} disposed=$isDisposed"
                        )
                        parentRaw.removeView(view)
                    } catch (e: Exception) {
                        Log.e(
                            TAG,
                            "detach parent error reason=dispose viewId=$viewId containerId=${view.id} tag=$fragmentTag parent=${parentRaw.javaClass.simpleName}@${parentRaw.hashCode()}",
                            e
                        )
                    }
                }
            }
        }
    }

}
