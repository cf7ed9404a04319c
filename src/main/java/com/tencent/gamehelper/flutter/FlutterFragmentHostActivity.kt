/*
 * Hosts one Flutter page in a fragment. onCreate reads the route, render mode, engine mode,
 * platform-view flag and status bar style from the Intent, merges the extras into params, and
 * builds a TRouterFragment, first through FlutterSchemeRouter and then by reflection; if both
 * fail, the activity finishes. A transparent request is forwarded once to
 * TransparentFlutterFragmentHostActivity before any Flutter setup runs. Lifecycle, back,
 * permission, result and new-intent callbacks are relayed to the stored fragment, while
 * draw-finish surface callbacks go to a lazily built coordinator. Finishing a non-transparent
 * platform-view page sends a one-time return signal.
 */
package com.tencent.gamehelper.flutter

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.fragment.app.Fragment
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.detail.ActivityTracker
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.hook.MATIHookConfig
import com.tencent.trouter.container.TRouterFragment
import com.tencent.trouter.container.record.RecordManager
import org.json.JSONObject

open class FlutterFragmentHostActivity : BaseActivity(), FlutterDrawFinishHost {

    companion object {
        const val TAG = "FlutterFragmentHostActivity"
        /**
         * These are string forms of the render modes, but this class never compares against them,
         * because onCreate parses the renderMode extra as an Int.
         */
        const val RENDER_MODE_TEXTURE = "0"
        const val RENDER_MODE_SURFACE = "1"
        const val RENDER_MODE_IMAGE = "2"
        private const val TRACE_PREFIX = "traceBlackScreen"
        /**
         * shouldRedirectToTransparent puts this marker on the forwarded Intent, and an Intent that
         * already carries it is never forwarded again.
         */
        const val REDIRECTED_KEY = "_flutter_host_redirected" // 防止递归重定向
    }

    /**
     * Set only once a fragment has been created and committed in onCreate, so it stays null after
     * a redirect or a failed creation, and every relay uses a safe call.
     */
    private var mFlutterFragment: TRouterFragment? = null
    /**
     * A value of -1 means untracked. It becomes positive only for informationDetailPage routes
     * whose bean carries iInfoId, and onDestroy untracks only in that case.
     */
    private var trackedInformationInfoId: Long = -1L
    /**
     * Makes maybeNotifyReturnDrawFinishSignal fire at most once per instance, even if finish is
     * called repeatedly.
     */
    private var hasReportedFinishDrawSignal: Boolean = false
    /**
     * Written by shouldRedirectToTransparent during onCreate, before the coordinator or the finish
     * path reads it.
     */
    var isTransparent: Boolean = false
    /**
     * The lambda reads isTransparent at each call rather than capturing its value at creation, so
     * the coordinator always sees the current flag.
     */
    private val shareDrawFinishCoordinator: FlutterShareDrawFinishCoordinator by lazy {
        FlutterShareDrawFinishCoordinator(
            this,
            { isTransparent }
        )
    }
    /**
     * 将 Intent extras 中 "params" 以外的键值对注入到 params Map 中。
     */
    private fun addParamsForFlutter(params: HashMap<String, Any?>) {
        // With no extras, params is left unchanged.
        val extras = intent.extras ?: return
        for (key in extras.keySet()) {
            // Keys already in params win, so activityStartTime, set earlier in onCreate, cannot be
            // overwritten by an extra of the same name; the "params" extra is skipped because it
            // is the map itself.
            if (key != "params" && !params.containsKey(key)) {
                params[key] = extras.get(key)
            }
        }
    }

    private fun applyHighRefreshRateIfNeeded() {
        // Any exception is only logged. The early returns inside this inline lambda leave the
        // whole method.
        runCatching {
            val display = resolveDisplay() ?: return
            val currentMode = display.mode
            // Only modes at the current physical resolution are kept, so the refresh rate can rise
            // without a resolution switch; if the current mode is null, every mode qualifies.
            val sameResolutionModes = display.supportedModes.filter { mode ->
                currentMode == null || (
                    mode.physicalWidth == currentMode.physicalWidth &&
                        mode.physicalHeight == currentMode.physicalHeight
                    )
            }
            // Example: same-resolution modes at 60, 90 and 120 Hz give bestMode 120 and a target
            // of 120; with no modes the target falls back to display.refreshRate, and a target of
            // 60 or less changes nothing.
            val bestMode = sameResolutionModes.maxByOrNull { it.refreshRate }
            val targetRefreshRate = bestMode?.refreshRate ?: display.refreshRate
            if (targetRefreshRate <= 60f) return
            val lp = window.attributes ?: return
            // Window attributes are reassigned and logged only when the mode id or the preferred
            // rate actually moved.
            var changed = false
            if (bestMode != null && lp.preferredDisplayModeId != bestMode.modeId) {
                lp.preferredDisplayModeId = bestMode.modeId
                changed = true
            }
            // The preferred rate is only ever raised here, never lowered.
            if (lp.preferredRefreshRate < targetRefreshRate) {
                lp.preferredRefreshRate = targetRefreshRate
                changed = true
            }
            if (changed) {
                window.attributes = lp
                TLog.i(
                    TAG,
                    "applyHighRefreshRate modeId:${bestMode?.modeId ?: -1}, refreshRate:$targetRefreshRate"
                )
            }
        }.onFailure {
            TLog.w(TAG, "applyHighRefreshRateIfNeeded failed:${it.message}")
        }
    }

    private fun createFlutterFragmentByReflection(
        route: String?,
        params: Map<String, Any?>,
        renderMode: Int,
        engineMode: Int,
        hasPlatformView: Boolean,
        statusBarMode: Int
    ): Fragment? {
        return try {
            // The resolved class is treated as a Class, and createFlutterFragmentApi is called
            // statically (null receiver) with one Map that carries this activity and all launch
            // options.
            val flutterModuleClass = MATIHookConfig.invokeForName(
                "com.tencent.gamehelper.flutter.FlutterModule",
                "com.tencent.gamehelper.flutter.FlutterFragmentHostActivity.createFlutterFragmentByReflection",
            )
            val createFlutterFragmentApi = flutterModuleClass.getMethod(
                "createFlutterFragmentApi",
                Map::class.java
            )
            val arguments = hashMapOf<String, Any?>(
                "activity" to this@FlutterFragmentHostActivity,
                "route" to route,
                "params" to params,
                "renderMode" to renderMode,
                "engineMode" to engineMode,
                "hasPlatformView" to hasPlatformView,
                "stateBarMode" to statusBarMode
            )
            (createFlutterFragmentApi.invoke(null, arguments) as? Fragment).also {
                TLog.i(TAG, "createFlutterFragmentByReflection success, fragment:$it")
            }
        } catch (e: ClassNotFoundException) {
            TLog.e(TAG, "createFlutterFragmentByReflection FlutterModule class not found", e)
            null
        } catch (e: Exception) {
            TLog.e(TAG, "createFlutterFragmentByReflection failed", e)
            null
        }
    }

    override fun getLayoutResourcesId(): Int {
        return LayoutIds.flutterHostLayout
    }

    override fun maybeForceViewRootDrawFinish(stage: String, renderSurfaceView: SurfaceView?) {
        shareDrawFinishCoordinator.maybeForceViewRootDrawFinish(stage, renderSurfaceView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The coordinator sees every result, even when no fragment is hosted; the relay to the
        // fragment and the page result stop here if there is none.
        shareDrawFinishCoordinator.onActivityResult(requestCode, data, isFinishing)
        mFlutterFragment ?: return
        mFlutterFragment?.onActivityResult(requestCode, resultCode, data)
        var resultMap: MutableMap<String, Any?> = mutableMapOf()
        // If flutter_onResult holds a Map, that map becomes the whole result; any other value is
        // stored under the flutter_onResult key; null data leaves the map empty.
        data?.let {
            val result = data.getSerializableExtra("flutter_onResult")
            if (result is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                resultMap = result as MutableMap<String, Any?>
            } else {
                resultMap["flutter_onResult"] = result
            }
        }
        RecordManager.onPageResult(
            mFlutterFragment?.containerRecord, requestCode, resultCode, resultMap,
        )
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // super handles back presses only when no fragment is hosted.
        mFlutterFragment?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mFlutterFragment?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        val params = (intent.getSerializableExtra("params") as? HashMap<String, Any?>)
            ?: hashMapOf<String, Any?>()

        // Forwarding happens only on a fresh start, so a restored instance never forwards again;
        // super.onCreate still runs before the early return, as Android requires.
        if (savedInstanceState == null && shouldRedirectToTransparent(params)) {
            super.onCreate(savedInstanceState)
            // 重定向后直接返回，不执行后续 Flutter 初始化
            return
        }

        // Window preferences are set before super.onCreate, and only for the instance that
        // actually hosts the page.
        applyHighRefreshRateIfNeeded() // 仅在不需要重定向时才执行优化

        super.onCreate(savedInstanceState)

        if (GameManager.isDNFIP()) {
            StatusBarUtil.setStatusBarMode(this, true)
        }
        val route = Uri.decode(intent.getStringExtra("route"))
        val renderModeStr = intent.getStringExtra("renderMode")
        // A missing or non-numeric renderMode becomes 0 before the resolver combines it with the
        // route.
        val renderModeInt = renderModeStr?.toIntOrNull() ?: 0
        val renderMode = FlutterRenderModeResolver.resolve(renderModeInt, route)
        val hasPlatformView = intent.getBooleanExtra("hasPlatformView", false)
        logPlatformViewHostSnapshot(route, hasPlatformView)
        // Set before addParamsForFlutter so that a same-named extra cannot replace it.
        params["activityStartTime"] = System.currentTimeMillis()
        val engineMode = intent.getIntExtra("engineMode", 0)
        addParamsForFlutter(params)
        // Runs after the extras are merged, so the bean may come either from the params map or
        // from a plain extra.
        trackedInformationInfoId = extractTrackedInformationInfoId(route, params)
        if (trackedInformationInfoId > 0L) {
            ActivityTracker.track(this, trackedInformationInfoId)
        }
        val statusBarMode = intent.getIntExtra("statusBarStyle", 0)
        TLog.i(
            TAG,
            "onCreate route:$route, params:$params renderMode:$renderMode, " +
                    "engineMode:$engineMode, hasPlatformView:$hasPlatformView, " +
                    "statusBarMode:$statusBarMode "
        )

        val restoredFragment =
            supportFragmentManager.findFragmentByTag("flutter_fragment") as? TRouterFragment
        if (restoredFragment != null) {
            mFlutterFragment = restoredFragment
            return
        }

        // Primary creation path; the reflection attempt below runs only when this returns null.
        var flutterFragment = FlutterSchemeRouter.createFlutterFragmentFull(
            this,
            route,
            params,
            renderMode,
            engineMode,
            hasPlatformView,
            statusBarMode,
        )
        if (flutterFragment == null) {
            TLog.e(
                TAG,
                "createFlutterFragment returned null via MethodRouters, trying reflection fallback",
            )
            flutterFragment = createFlutterFragmentByReflection(
                route,
                params,
                renderMode,
                engineMode,
                hasPlatformView,
                statusBarMode,
            )
        }

        // A page that cannot be built would leave an empty host, so the activity closes instead.
        if (flutterFragment == null) {
            TLog.e(
                TAG,
                "createFlutterFragment all attempts failed, route:$route, finishing activity",
            )
            finish()
            return
        }

        val hostedFragment = flutterFragment as TRouterFragment
        // Stored before the transaction so the lifecycle relays can reach the fragment
        // immediately.
        mFlutterFragment = hostedFragment
        // commitNowAllowingStateLoss attaches the fragment synchronously, before onCreate returns,
        // and does not throw if state was already saved.
        supportFragmentManager
            .beginTransaction()
            .add(ViewIds.flutterContainer, hostedFragment, "flutter_fragment")
            .commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        if (trackedInformationInfoId > 0L) {
            ActivityTracker.untrack(this)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mFlutterFragment?.onNewIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        mFlutterFragment?.onPostResume()
        shareDrawFinishCoordinator.onPostResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mFlutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        mFlutterFragment?.onTrimMemory(level)
    }

    override fun onUserLeaveHint() {
        // Forwarded only while the fragment is attached to this activity.
        if (mFlutterFragment?.isAdded == true) {
            mFlutterFragment?.onUserLeaveHint()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        shareDrawFinishCoordinator.onWindowFocusChanged(hasFocus)
    }

    override fun onRenderSurfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable) {
        shareDrawFinishCoordinator.onRenderSurfaceRedrawNeededAsync(holder, drawingFinished)
    }

    override fun updateFlutterRenderSurface(surfaceView: SurfaceView?) {
        shareDrawFinishCoordinator.updateFlutterRenderSurface(surfaceView)
    }

    /**
     * Example: route informationDetailPage with bean "{\"iInfoId\":123}" gives 123; a Map bean
     * with iInfoId "45" gives 45; any other route, a missing bean or an unmatched type gives -1.
     */
    private fun extractTrackedInformationInfoId(
        route: String?,
        params: HashMap<String, Any?>,
    ): Long {
        if (route != "informationDetailPage") return -1L
        val bean = params["bean"] ?: return -1L
        return when (bean) {
            is String -> runCatching { JSONObject(bean).optLong("iInfoId", -1L) }.getOrDefault(-1L)
            is JSONObject -> bean.optLong("iInfoId", -1L)
            is Map<*, *> -> bean["iInfoId"]?.toString()?.toLongOrNull() ?: -1L
            else -> -1L
        }
    }

    /**
     * Walks the engine, the platform-views controller and its snapshot through reflection,
     * stopping silently at any null. It warns when the Intent says there is no platform view but
     * the engine still has active ones.
     */
    private fun logPlatformViewHostSnapshot(route: String?, hasPlatformView: Boolean) {
        runCatching {
            val engineManagerClass = MATIHookConfig.invokeForName(
                "com.tencent.gamehelper.flutter.EngineManager",
                "com.tencent.gamehelper.flutter.FlutterFragmentHostActivity.logPlatformViewHostSnapshot",
            )
            val instance = engineManagerClass.getField("INSTANCE").get(null)
            val singletonEngine = engineManagerClass.getMethod("getSingletonEngine").invoke(instance)
                ?: return@runCatching

            val engine = singletonEngine.javaClass.getMethod("getEngine").invoke(singletonEngine)
                ?: return@runCatching
            val controller = engine.javaClass
                .getMethod("getPlatformViewsController")
                .invoke(engine)
                ?: return@runCatching
            val snapshot = controller.javaClass
                .getMethod("buildDebugSnapshot")
                .invoke(controller) as? String
                ?: "snapshotUnavailable"
            val hasActivePlatformViews = controller.javaClass
                .getMethod("hasActivePlatformViews")
                .invoke(controller) as? Boolean
                ?: false
            TLog.i(
                TAG,
                "hostCreatePlatformViewSnapshot route:$route hasPlatformView:$hasPlatformView " +
                    "hasActivePlatformViews:$hasActivePlatformViews $snapshot",
            )
            if (!hasPlatformView && hasActivePlatformViews) {
                TLog.w(
                    TAG,
                    "hostCreatePlatformViewMismatch route:$route hasPlatformView:false $snapshot",
                )
            }
        }.onFailure {
            TLog.w(TAG, "logPlatformViewHostSnapshot failed:${it.message}")
        }
    }

    override fun finish() {
        // The signal is sent before super.finish, while the Intent extras can still be read.
        maybeNotifyReturnDrawFinishSignal()
        super.finish()
    }

    private fun maybeNotifyReturnDrawFinishSignal() {
        // Skipped if already reported, if the page is transparent, or if the activity is only
        // being recreated for a configuration change.
        if (hasReportedFinishDrawSignal || isTransparent || isChangingConfigurations) return
        val hasPlatformView = intent.getBooleanExtra("hasPlatformView", false)
        val route = intent.getStringExtra("route")?.let { Uri.decode(it) }
        // Only pages with platform views notify, and main_page never does.
        if (!hasPlatformView || route == "main_page") return
        hasReportedFinishDrawSignal = true
        TLog.i(TAG, "$TRACE_PREFIX notifyReturnDrawFinishSignal route:$route")
        FlutterShareDrawFinishCoordinator.notifyExternalShareReturn("flutter_host_finish:${route ?: "unknown"}")
    }

    private fun resolveDisplay(): Display? {
        // API 30 and above use Activity.display; older levels use the deprecated default display
        // of the window manager.
        return if (Build.VERSION.SDK_INT >= 30) {
            display
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay
        }
    }

    /**
     * 判断是否需要重定向到透明容器
     * @return true 如果已经重定向并 finish 当前 Activity
     */
    private fun shouldRedirectToTransparent(params: HashMap<String, Any?>): Boolean {
        val transparent = try {
            // Precedence: a Boolean in params, then a String in params parsed with toBoolean (only
            // "true", in any case, is true, so "TRUE" gives true and "yes" gives false), otherwise
            // the transparent Intent extra.
            when (val transparentParam = params["transparent"]) {
                is Boolean -> transparentParam
                is String -> transparentParam.toBoolean()
                else -> intent.getBooleanExtra("transparent", false)
            }
        } catch (e: Exception) {
            TLog.w(TAG, "Failed to parse transparent parameter: ${e.message}")
            intent.getBooleanExtra("transparent", false)
        }

        // Assigned before the redirect decision, so it is also set on the already-redirected path
        // and on normal hosting.
        isTransparent = transparent

        // 避免递归重定向
        val alreadyRedirected = intent.getBooleanExtra(REDIRECTED_KEY, false)

        if (isTransparent && !alreadyRedirected) {
            TLog.i(TAG, "Transparent mode detected, redirecting to TransparentFlutterFragmentHostActivity")

            // The new Intent copies the extras, data and type, action and flags, then adds the
            // redirect marker.
            val targetIntent = Intent(this, TransparentFlutterFragmentHostActivity::class.java).apply {
                // 传递原始 Intent 的所有 extras
                intent.extras?.let { putExtras(it) }

                // 传递 data、action、type 等字段（data 与 type 需一起设置，单独设置会互相清除）
                setDataAndType(intent.data, intent.type)
                action = intent.action

                // 传递 flags（如单顶模式等）
                flags = intent.flags

                // 标记已重定向，防止递归
                putExtra(REDIRECTED_KEY, true)
            }

            startActivity(targetIntent)
            finish() // 关闭当前不透明 Activity

            return true // 已重定向，不继续执行后续逻辑
        } else if (isTransparent && alreadyRedirected) {
            TLog.w(TAG, "Already redirected, but still in transparent mode - using fallback")
        }

        return false // 非透明模式或已重定向过，继续执行后续逻辑
    }
}
