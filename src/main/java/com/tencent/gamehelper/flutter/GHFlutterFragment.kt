/*
 * Hosts a Flutter page inside a fragment and ties its lifecycle to engine selection, platform-view
 * attach and detach, status-bar styling and page-visibility reporting. When the view is built it
 * looks for a FlutterSurfaceView child; if it finds one, the fragment enters surface mode. In
 * surface mode the previous fragment is hidden only after the first Flutter frame is drawn, and a
 * SurfaceHolder redraw callback hands draw-finish signals to a host activity. Resume and un-hide
 * both lead into onResumeInner, which marks the engine active and attaches platform views, while
 * pause detaches them. On detach the base class's delegate is cleared by reflection, and an engine
 * owned by the host is destroyed and removed from the cache.
 */
package com.tencent.gamehelper.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.flutter.native_event_center.flutter_native_event_center.FlutterNativeEventCenterPlugin
import com.tencent.gamehelper.biz.flutter.R
import com.tencent.gamehelper.bridge.SubPageReportHelper
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.flutter.util.PlatformViewsHandlerFix
import com.tencent.gamehelper.ActivityUtil
import com.tencent.gamehelper.FlutterPageVisibility
import com.tencent.gamehelper.FlutterFragmentSwitcher
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.trouter.container.TRouterFragment

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugin.platform.PlatformViewsController

import java.lang.ref.WeakReference

/**
 * Acts as a FlutterFragmentSwitcher for tab-style switching, where show and hide calls replace add
 * and remove, and as a FlutterPageVisibility holder whose values are only stored here.
 */
class GHFlutterFragment : TRouterFragment(), FlutterFragmentSwitcher,
    FlutterPageVisibility, ActivityUtil {
    private var isPageVisibleToUser = false
    private var pageShowTime: Long = 0
    private var onUserVisibleTime: Long = 0
    /**
     * Weak so a pending deferred hide never keeps the previous fragment alive; hideOtherFragment
     * reads it and hideSelfAndShow compares against it.
     */
    private var otherFragment: WeakReference<Fragment>? = null
    /**
     * True while hiding otherFragment waits for the first Flutter frame; set by
     * switchToShowWhenReady and cleared by whichever of hideOtherFragment or hideSelfAndShow runs
     * first.
     */
    private var delaySwitch = false
    /**
     * Set once onCreateView finds a FlutterSurfaceView; it makes switches use deferred, posted
     * hides instead of hides inside the caller's transaction.
     */
    private var isSurfaceMode = false
    private var surfaceView: FlutterSurfaceView? = null
    /**
     * Identity hash of the surface view that currently holds surfaceRedrawCallback; null means no
     * registration, so the next install always registers.
     */
    private var redrawCallbackSurfaceHash: Int? = null
    /**
     * Kept so destroyDelegate can destroy it together with an engine owned by the host.
     */
    private var platformPlugin: PlatformPlugin? = null
    /**
     * 1 and 2 select fixed status-bar modes; 0 or any other value selects the alternate mode in
     * updateStateBarMode.
     */
    private var statusBarMode = 0

    @SuppressLint("SetTextI18n", "NewApi")
    private fun addDebugLabelIfNeed(view: View) {
        if (EnvironmentManager.isSwitchable()) {
            if (view is FrameLayout) {
                val textView = TextView(view.getContext())
                textView.text = "Flutter"
                textView.textSize = 15f
                textView.setTextColor(view.getContext().getResources().getColor(R.color.flutter_debug_label))
                textView.pivotX = 0f
                textView.pivotY = 0f
                textView.rotation = 45f
                val params = FrameLayout.LayoutParams(120, 50)
                params.gravity = Gravity.TOP or Gravity.END

                // 设置位置
                params.setMargins(0, 8, -40, 0)
                textView.layoutParams = params
                view.addView(textView)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TLog.e(
            TAG, "ghflutterfragmentonActivityResult requestCode:" + requestCode
                    + " resultCode:" + resultCode + " data:" + data
        )
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        TLog.i(TAG, "onSaveInstanceState:" + this + " engineId:" + engineId + " url:" + url)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        TLog.d(TAG, "url:$url onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // A missing argument yields 0, which updateStateBarMode handles with the alternate
            // mode.
            statusBarMode = arguments.getInt("statusBarMode", 0)
        }
        TLog.i(
            TAG, "onCreate:" + this + " statusBarMode:" + statusBarMode
                    + " engineId:" + engineId + " url:" + url + " savedInstanceState:" + savedInstanceState
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addDebugLabelIfNeed(view)
        TLog.d(TAG, "onViewCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        TLog.d(TAG, "onCreateView:")
        // The base class builds the FlutterView here, so the first-frame listener below is
        // registered before any frame can be drawn.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // 解决切换到flutter后页面黑屏问题
        fixFlutterSurfaceBlackWhenSwitch(view)
        return view
    }

    @SuppressLint("NewApi")
    private fun fixFlutterSurfaceBlackWhenSwitch(view: View?) {
        TLog.i(TAG, "fixFlutterSurfaceBlackWhenSwitch start")
        val flutterView = view as? FlutterView
        flutterView?.addOnFirstFrameRenderedListener(object : FlutterUiDisplayListener {
            override fun onFlutterUiDisplayed() {
                TLog.i(
                    TAG,
                    "fixFlutterSurfaceBlackWhenSwitch onFlutterUiDisplayed, delaySwitch=" + delaySwitch
                            + ", otherFragment=" + otherFragment?.get()
                )
                MainThreadHandler.mainHandler.post(hideOtherFragment)
            }

            override fun onFlutterUiNoLongerDisplayed() {
                TLog.i(
                    TAG,
                    "fixFlutterSurfaceBlackWhenSwitch onFlutterUiNoLongerDisplayed, delaySwitch=$delaySwitch"
                )
            }
        })
        // 查找FlutterView下的FlutterSurfaceView
        val flutterSurfaceView = flutterView?.children?.firstOrNull { it is FlutterSurfaceView }
        if (flutterSurfaceView is FlutterSurfaceView) {
            TLog.i(TAG, "fixFlutterSurfaceBlackWhenSwitch setUp surfaceView")
            isSurfaceMode = true
            installSurfaceRedrawCallback(flutterSurfaceView)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Re-applies the status-bar style each time the host activity finishes resuming.
        updateStateBarMode()
    }

    override fun onPause() {
        // Platform views are detached before the base pause runs. After it, the global active
        // engine is cleared and disappear events are posted, and visibility is reported last with
        // the page already marked invisible.
        detachFromEngine()
        super.onPause()
        FlutterModuleLauncher.setCurrentActiveEngine(null)
        EventCenter.getInstance().postEventByName("lifecycle.onWillDisappear", LinkedHashMap<String, Any>())
        EventCenter.getInstance().postEventByName("lifecycle.onDisappear", LinkedHashMap<String, Any>())
        TLog.i(
            TAG, "onPause:" + this + " engineId:" + engineId
                    + " url:" + url
        )
        SubPageReportHelper.setSubPageVisible(this, false)
        SubPageReportHelper.updateVisibleTime(this)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        TLog.i(TAG, "onUserLeaveHint engineId:" + engineId + " url:" + url)
    }

    override fun onResume() {
        TLog.i(
            TAG, "onResume:" + this + " engineId:" + engineId
                    + " url:" + url
        )
        super.onResume()
        // Hidden fragments in a switching container also get onResume; this guard keeps them from
        // claiming the active engine, leaving that to onHiddenChanged when they are shown.
        if (isAdded && !isHidden) onResumeInner()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TLog.d(TAG, "url:$url onHideChange:$hidden")
        super.onHiddenChanged(hidden)
        // Showing a fragment does not go through onResume, so un-hiding repeats the resume work
        // here.
        SubPageReportHelper.setSubPageVisible(this, !hidden)
        if (!hidden) {
            onResumeInner()
        }
    }

    private fun onResumeInner() {
        // Shared by onResume and un-hide. Marks this engine active, posts onAppear and attaches
        // platform views, and marks the sub-page visible only if userVisibleHint is set.
        FlutterModuleLauncher.setCurrentActiveEngine(getEngine())
        EventCenter.getInstance().postEventByName("lifecycle.onAppear", LinkedHashMap<String, Any>())
        attachToEngine()
        if (userVisibleHint) {
            SubPageReportHelper.setSubPageVisible(this, true)
        }
        SubPageReportHelper.updateVisibleTime(this)
        // The task-description update is passed to ThreadPool.postDelayed with 1000L. The activity is read
        // again when the block runs, so a fragment detached by then skips the update.
        ThreadPool.postDelayed({
            val activity = getActivity()
            if (activity != null) {
                val taskDescription: ActivityManager.TaskDescription =
                    getFlutterTaskDescription()
                activity.setTaskDescription(taskDescription)
            }
        }, 1000L)
    }

    override fun onDetach() {
        TLog.i(TAG, "onDetach:" + this + " engineId:" + engineId + " url:" + url)
        // Platform views are fully detached first, through realDetach rather than the detach used
        // on pause.
        if (getEngine() != null) {
            val flutterViewsController: PlatformViewsController? = getEngine()!!.platformViewsController
            if (flutterViewsController is GHFlutterPlatformViewsController) {
                flutterViewsController.realDetach(getActivity())
            }
        }
        try {
            if (!TextUtils.isEmpty(engineId)) {
                // Only engines whose id starts with "user_" go back to FlutterEnginePool; for
                // example "user_3" is recycled and "main" is not. A failure here is logged and
                // does not stop delegate teardown.
                if (engineId != null && engineId!!.startsWith("user_")) {
                    FlutterEnginePool.recycle(flutterEngine!!)
                }
            }
        } catch (e: Exception) {
            TLog.e(TAG, "onDetach:$e")
        }
        // Must run before super.onDetach so the base class finds its delegate already cleared.
        destroyDelegate()
        super.onDetach()
        SubPageReportHelper.setSubPageVisible(this, false)
    }

    override fun detachFromFlutterEngine() {
        TLog.i(
            TAG, "detachFromFlutterEngine:" + this + " engineId:" + engineId
                    + " context:" + describeCurrentContext() + " url:" + url
        )
        super.detachFromFlutterEngine()
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        TLog.d(TAG, "url:$url,  onFlutterUiDisplayed")
        // Only in surface mode, once a surface view is registered: posts to that view so the host
        // activity can finish the ViewRoot draw after Flutter's frame. Nothing happens if the
        // activity is not a FlutterDrawFinishHost.
        surfaceView?.let { view ->
            view.post {
                (activity as? FlutterDrawFinishHost)?.maybeForceViewRootDrawFinish(
                    "onFlutterUiDisplayed",
                    view
                )
            }
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        TLog.d(TAG, "url:$url, onFlutterUiNoLongerDisplayed")
    }

    private fun getFlutterTaskDescription(): ActivityManager.TaskDescription {
        val appName = getString(R.string.app_name)
        // From API 28 the constructor takes an icon resource id and a primary color, passed here
        // as -1; older versions get only the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ActivityManager.TaskDescription(appName, R.drawable.app_icon, -1)
        }
        return ActivityManager.TaskDescription(appName)
    }

    private fun setFlutterTaskDescription(): ActivityManager.TaskDescription {
        val appName = getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ActivityManager.TaskDescription(appName, R.drawable.app_icon, -1)
        }
        return ActivityManager.TaskDescription(appName)
    }

    override fun onFlutterSurfaceViewCreated(flutterSurfaceView: FlutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView)
        // The surface view can be recreated. The hash check in installSurfaceRedrawCallback keeps
        // the same view from being registered twice.
        installSurfaceRedrawCallback(flutterSurfaceView)
        TLog.d(TAG, "onFlutterSurfaceViewCreated")
    }

    override fun onFlutterTextureViewCreated(flutterTextureView: FlutterTextureView) {
        super.onFlutterTextureViewCreated(flutterTextureView)
        TLog.d(TAG, "onFlutterTextureViewCreated")
    }

    override fun onDestroy() {
        (activity as? FlutterDrawFinishHost)?.updateFlutterRenderSurface(null)
        surfaceView?.holder?.removeCallback(surfaceRedrawCallback)
        redrawCallbackSurfaceHash = null
        super.onDestroy()
        SubPageReportHelper.setSubPageVisible(this, false)
        MainThreadHandler.getHandler().removeCallbacks(hideOtherFragment)
    }

    private fun installSurfaceRedrawCallback(flutterSurfaceView: FlutterSurfaceView) {
        // Worked cases: the first call with view A finds oldHash null, removes and adds the
        // callback on A, and records A. A repeated call with A only refreshes the host. A call
        // with a new view B removes the callback from A and B, then adds it to B. Removing before
        // adding keeps exactly one registration per holder.
        val newHash = System.identityHashCode(flutterSurfaceView)
        val oldSurfaceView = this.surfaceView
        val oldHash = this.redrawCallbackSurfaceHash
        if (oldHash == null || oldHash != newHash) {
            oldSurfaceView?.holder?.removeCallback(surfaceRedrawCallback)
            flutterSurfaceView.holder.removeCallback(surfaceRedrawCallback)
            flutterSurfaceView.holder.addCallback(surfaceRedrawCallback)
            this.surfaceView = flutterSurfaceView
            this.redrawCallbackSurfaceHash = newHash
            (activity as? FlutterDrawFinishHost)?.updateFlutterRenderSurface(flutterSurfaceView)
            return
        }
        this.surfaceView = flutterSurfaceView
        (activity as? FlutterDrawFinishHost)?.updateFlutterRenderSurface(flutterSurfaceView)
    }

    private val surfaceRedrawCallback =
        object : SurfaceHolder.Callback2 {
            override fun surfaceCreated(holder: SurfaceHolder) {}

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // no-op: 仅用于在 redraw 时触发 draw finish
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {}

            override fun surfaceRedrawNeeded(holder: SurfaceHolder) {}

            override fun surfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable) {
                val host = activity as? FlutterDrawFinishHost
                if (host != null) {
                    host.onRenderSurfaceRedrawNeededAsync(holder, drawingFinished)
                } else {
                    drawingFinished.run()
                }
            }
        }

    override fun switchToShowWhenReady(otherFragment: Fragment?) {
        // Receives the fragment currently shown. A null fragment does nothing. In surface mode the
        // fragment is only remembered, and hideOtherFragment hides it after the first frame.
        // Otherwise it is hidden at once in its own transaction.
        if (otherFragment == null) {
            return
        }
        if (isSurfaceMode) {
            TLog.i(TAG, "switchToShowWhenReady otherFragment=$otherFragment")
            this.otherFragment = WeakReference(otherFragment)
            delaySwitch = true
            return
        }
        otherFragment.userVisibleHint = false
        val fm = fragmentManager
        fm?.beginTransaction()?.hide(otherFragment)?.commit()
    }

    override fun hideSelfAndShow(transaction: FragmentTransaction, otherFragment: Fragment?) {
        this.userVisibleHint = false
        // Returning to the same fragment whose hide is still deferred: that fragment was never
        // hidden, so it is not shown again. Clearing delaySwitch and removing any pending
        // hideOtherFragment keeps a stale hide from running after a new deferral starts.
        if (delaySwitch && otherFragment == this.otherFragment?.get()) {
            // 直接取消延后切换
            delaySwitch = false
            MainThreadHandler.getHandler().removeCallbacks(hideOtherFragment)
        } else if (otherFragment != null) {
            transaction.show(otherFragment)
        }
        // In surface mode this fragment hides itself 40 ms later in a separate transaction;
        // otherwise the hide joins the caller's transaction.
        if (isSurfaceMode) {
            MainThreadHandler.getHandler().postDelayed(hideSelfTask, 40)
        } else {
            TLog.i(TAG, "hideSelfAndShow isSurfaceMode=false, set isDelayHideSelf=false")
            transaction.hide(this)
        }
    }

    /**
     * Clears delaySwitch before hiding, so later posts from the first-frame listener do nothing.
     * It also returns early when the fragment has no manager. If the other fragment was already
     * collected, only the flag is cleared.
     */
    private val hideOtherFragment = object : Runnable {
        override fun run() {
            TLog.i(
                TAG,
                "hideOtherFragment delaySwitch=" + delaySwitch + ", otherFragment=" + otherFragment?.get()
            )
            val fm = fragmentManager
            if (!delaySwitch || fm == null) {
                return
            }
            delaySwitch = false
            val other = otherFragment?.get()
            if (other != null) {
                other.userVisibleHint = false
                fm.beginTransaction().hide(other).commit()
            }
            MainThreadHandler.getHandler().removeCallbacks(this)
        }
    }

    /**
     * Runs from a posted delay, possibly after state was saved. commitAllowingStateLoss avoids the
     * exception that commit throws in that case.
     */
    private val hideSelfTask = Runnable {
        val fm = this@GHFlutterFragment.fragmentManager ?: return@Runnable
        val ft = fm.beginTransaction()
        ft.hide(this@GHFlutterFragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * Acts only on a GHFlutterPlatformViewsController; a null engine or a stock controller is left
     * alone. It is the pause-side counterpart of attachToEngine.
     */
    private fun detachFromEngine() {
        TLog.i(
            TAG, "platform controller detachFromEngine:" + this + " engineId:" + engineId
                    + " context:" + describeCurrentContext() + " url:" + url,
        )
        if (getEngine() != null) {
            val platformViewsController: PlatformViewsController? = getEngine()!!.platformViewsController
            if (platformViewsController is GHFlutterPlatformViewsController) {
                platformViewsController.detach(getActivity())
            }
        }
    }

    private fun attachToEngine() {
        TLog.i(
            TAG,
            "attachToEngine:" + this + " engineId:" + engineId + " context:" + describeCurrentContext() + " url:" + url
        )
        if (getEngine() != null) {
            val platformViewsController: PlatformViewsController? = getEngine()!!.platformViewsController
            if (platformViewsController is GHFlutterPlatformViewsController) {
                // Passes the current activity together with the engine's renderer and Dart
                // executor, so platform views draw into this engine again.
                platformViewsController.attach(
                    getActivity(), getEngine()!!.renderer,
                    getEngine()!!.dartExecutor
                )
            }
        }
    }

    private fun destroyDelegate() {
        // Clears the base FlutterFragment's private delegate by reflection. If the host owns the
        // engine, the engine gets the detached lifecycle signal, cleanup, destruction, cache
        // removal by its cached id and a cleared PAG plugin list, and the platform plugin is
        // destroyed. The engine reference is then nulled even for shared engines. Any throwable is
        // logged and the remaining steps are skipped.
        try {
            val clazz = FlutterFragment::class.java
            val delegate = clazz.getDeclaredField("delegate")
            delegate.isAccessible = true
            delegate[this] = null
            if (shouldDestroyEngineWithHost()) {
                val engine = getEngine()
                if (engine != null) {
                    engine.lifecycleChannel.appIsDetached()
                    cleanUpFlutterEngine(engine)
                    engine.destroy()
                    val cachedEngineId: String? = getCachedEngineId()
                    if (cachedEngineId != null) {
                        FlutterEngineCache.getInstance().remove(cachedEngineId)
                    }
                    clearFlutterPagPluginList()
                }
                if (platformPlugin != null) {
                    platformPlugin!!.destroy()
                }
            }
            setEngine(null)
            platformPlugin = null
        } catch (t: Throwable) {
            TLog.e(TAG, "destroy delegate error : $t")
        }
    }

    /**
     * 清空FlutterPagPlugin的pluginList
     */
    private fun clearFlutterPagPluginList() {
        try {
            // The class is resolved by name and its static pluginList is read with a null
            // receiver. Any object exposing a public no-argument clear is emptied; if the class or
            // field is absent, the error is only logged.
            val pluginClass = Class.forName("com.example.flutter_pag_plugin.FlutterPagPlugin")
            val pluginListField = pluginClass.getDeclaredField("pluginList")
            pluginListField.isAccessible = true
            val pluginList = pluginListField[null]
            if (pluginList != null) {
                val clearMethod = pluginList.javaClass.getMethod("clear")
                if (clearMethod != null) {
                    clearMethod.invoke(pluginList)
                }
            }
            TLog.d(TAG, "clearFlutterPagPluginList success")
        } catch (e: Exception) {
            TLog.e(TAG, "clearFlutterPagPluginList error: $e")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        TLog.i(
            TAG, "setUserVisibleHint:" + isVisibleToUser + " " + this + " engineId:" + engineId
                    + " url:" + url
        )
        // Becoming visible claims the global active engine and re-applies the status bar. Becoming
        // invisible sets the active engine to null whichever engine held it.
        if (isVisibleToUser) {
            FlutterModuleLauncher.setCurrentActiveEngine(getEngine())
            updateStateBarMode()
        } else {
            FlutterModuleLauncher.setCurrentActiveEngine(null)
        }
        SubPageReportHelper.setSubPageVisible(this, isVisibleToUser)
        SubPageReportHelper.updateVisibleTime(this)
    }

    private fun updateStateBarMode() {
        TLog.i(TAG, "updateStateBarMode:$statusBarMode")
        // Example: mode 2 passes true, mode 1 passes false, and 0 or an unknown value such as 5
        // falls through to applyAltStatusBarMode.
        when (statusBarMode) {
            STATE_BAR_MODE_BLACK -> StatusBarUtil.setStatusBarMode(getActivity(), true)
            STATE_BAR_MODE_WHITE -> StatusBarUtil.setStatusBarMode(getActivity(), false)
            else -> StatusBarUtil.applyAltStatusBarMode(getActivity())
        }
    }

    private fun describeCurrentContext(): String {
        // Used only in logs. Yields a class name and hash, for example "MainActivity@12345", or
        // "null" while no context is attached.
        val activity = getContext() ?: return "null"
        val simpleName = activity.javaClass.simpleName
        return simpleName + "@" + activity.hashCode()
    }

    override fun isPageVisible(): Boolean {
        return isPageVisibleToUser
    }

    override fun setPageVisible(pageVisible: Boolean) {
        isPageVisibleToUser = pageVisible
    }

    override fun setOnPageVisibleTime(pageShowTime: Long) {
        this.pageShowTime = pageShowTime
    }

    override fun getOnPageVisibleTime(): Long {
        return pageShowTime
    }

    override fun setOnUserVisibleTime(onUserVisibleTime: Long) {
        this.onUserVisibleTime = onUserVisibleTime
    }

    override fun getOnUserVisibleTime(): Long {
        return onUserVisibleTime
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        TLog.d(TAG, "configureFlutterEngine")
        // Every engine this fragment configures gets the native event-center plugin.
        flutterEngine.plugins.add(FlutterNativeEventCenterPlugin())
        // 进flutter页面初始化赛马sdk
        val context = getContext()
        if (context != null) {
            // An Android application context is the Application instance, which is why the cast
            // holds.
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                TabAbTestManager.initializeContext(
                    applicationContext as Application,
                    "YOUR_TAB_APP_ID",
                    "CF_helper"
                )
            }
        }
    }

    override fun getTransparencyMode(): TransparencyMode {
        // Without arguments the page is opaque. A string "TRUE" in any case gives transparent, and
        // "yes" gives opaque. A boolean extra is not returned by getString, so it falls to
        // getBoolean, where true gives transparent.
        val arguments = getArguments() ?: return TransparencyMode.opaque
        val isTransparent: Boolean
        val stringValue = arguments.getString("transparent")
        if (stringValue != null) {
            isTransparent = "true".equals(stringValue, ignoreCase = true)
        } else {
            isTransparent = arguments.getBoolean("transparent", false)
        }
        return if (isTransparent) {
            TransparencyMode.transparent
        } else {
            TransparencyMode.opaque
        }
    }

    override fun providePlatformPlugin(activity: Activity?, flutterEngine: FlutterEngine): PlatformPlugin? {
        // Keeps the plugin the base class created, so destroyDelegate can destroy it.
        platformPlugin = super.providePlatformPlugin(activity, flutterEngine)
        return platformPlugin
    }

    override fun shouldAttachEngineToActivity(): Boolean {
        // Applies PlatformViewsHandlerFix to the controller each time the base class consults this
        // flag, then defers to the base answer.
        flutterEngine?.platformViewsController?.let { PlatformViewsHandlerFix.fix(it) }
        return super.shouldAttachEngineToActivity()
    }

    companion object {
        const val TAG: String = "GHFlutterFragmentTAG"
        const val STATE_BAR_MODE_DEFAULT = 0
        const val STATE_BAR_MODE_WHITE = 1
        const val STATE_BAR_MODE_BLACK = 2

        /**
         * Runs when the class is first loaded, so the launcher is initialized before any instance
         * can use it.
         */
        init {
            FlutterModuleLauncher.ensureInit("GHFlutterFragmentInit")
        }
    }
}
