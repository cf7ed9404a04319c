/*
 * Builds Flutter fragments for native screens and offers untyped map entry points around them.
 * createFlutterFragment requests initialisation, resolves a render mode, merges route query
 * parameters with explicit params, and sets engine and platform-view options on a TRouter builder.
 * It then copies the arguments into the fragment's Bundle and stamps a load start time. The
 * map-based methods unpack keys, forward to these helpers, and report through ResultCallback,
 * where null stands for any failure.
 */
package com.tencent.gamehelper.flutter

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.tencent.bible.router.method.ResultCallback
import com.tencent.common.log.TLog
import com.tencent.flutter.apm.launch.FlutterLaunchMonitor
import com.tencent.trouter.TRouter
import com.tencent.trouter.container.TRouterFragment

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.plugin.common.MethodChannel

object FlutterModule {
    const val TAG = "FlutterModule"

    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    fun createFlutterFragment(activity: FragmentActivity?, route: String?, params: Map<String, Any?>?, renderMode: Int = FlutterRenderModeResolver.RENDER_MODE_TEXTURE, engineMode: Int = 0, hasPlatformView: Boolean = false, statusBarMode: Int = 0): Fragment {
        FlutterModuleLauncher.ensureInit("FlutterModule createFlutterFragment")
        // An invalid renderMode becomes texture and a configured override wins, so the result is
        // always 0, 1 or 2 and one branch of the when below always applies.
        val resolvedRenderMode = FlutterRenderModeResolver.resolve(renderMode, route)
        TLog.i(TAG, "createFlutterFragment route:$route, params:$params, renderMode:$resolvedRenderMode, defaultRenderMode:$renderMode, engineMode:$engineMode, hasPlatformView:$hasPlatformView")
        var route = route
        var hasPlatformView = hasPlatformView
        val argmap: HashMap<String, Any?> = HashMap<String, Any?>()
        if (route != null) {
            // Example: "/detail?id=7&tab=2" yields {id=7, tab=2} and the route is cut to
            // "/detail". The route is cut only when at least one parameter was parsed.
            val urlParams = getUrlParams(route)
            if (!urlParams.isEmpty()) {
                route = route.substring(0, route.indexOf("?"))
            }
            argmap.putAll(urlParams)
        }
        // Explicit params are added after the URL ones, so on a shared key the explicit value
        // wins.
        if (params != null) {
            argmap.putAll(params)
        }
        route = route ?: "/"
        val bilder = TRouter.Builder()
                .url(route)
                .params(argmap as Map<String, Any?>)
        when (resolvedRenderMode) {
            FlutterRenderModeResolver.RENDER_MODE_SURFACE -> bilder.renderMode(RenderMode.surface)
            FlutterRenderModeResolver.RENDER_MODE_TEXTURE -> bilder.renderMode(RenderMode.texture)
            FlutterRenderModeResolver.RENDER_MODE_IMAGE -> bilder.renderMode(RenderMode.image)
        }
        // 1：需要 PlatformView；2：从引擎池获取引擎；其他：使用单例引擎
        when {
            engineMode == 1 -> {
                hasPlatformView = true
            }
            // engineMode 2 with a null activity falls through to the singleton engine. engineMode
            // 1 chooses no engine here and only forces the platform-view flag.
            engineMode == 2 && activity != null -> {
                bilder.withEngine(FlutterEnginePool.obtainFlutterEngine(activity.applicationContext))
            }
            else -> {
                bilder.engineId("TRouter_singleton_engine")
            }
        }

        bilder
                .hasPlatformView(hasPlatformView)
                .fragmentClass(GHFlutterFragment::class.java)
        val flutterFragment = bilder.build()
        if (flutterFragment.arguments == null) {
            flutterFragment.arguments = Bundle()
        }
        flutterFragment.arguments?.putString("mta_route", route)
        // Each value is stored through toString(), and null values as null strings, so non-string
        // params reach the Bundle only as text.
        argmap.forEach {
            flutterFragment.arguments?.putString(it.key, it.value?.toString())
        }
        // Written again after the loop so that a param named mta_route cannot replace the route
        // stored under that key.
        flutterFragment.arguments?.putString("mta_route", route)
        flutterFragment.arguments?.putInt("statusBarMode", statusBarMode)
        recordActivityStartTime(flutterFragment)
        return flutterFragment
    }

    /**
     * Missing keys take the same defaults as createFlutterFragment, and a value of the wrong type
     * throws from its cast. The status bar mode is read from the key stateBarMode.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun createFlutterFragmentApi(args: Map<*, *>): Fragment {
        val activity = args["activity"] as FragmentActivity?
        val route = args["route"] as String?
        val params = args["params"] as Map<String, Any?>?
        val defaultRenderMode = args["renderMode"] as Int? ?: FlutterRenderModeResolver.RENDER_MODE_TEXTURE
        // Resolving here and again inside createFlutterFragment gives the same mode, because an
        // override wins both times and a resolved value is already valid.
        val renderMode = FlutterRenderModeResolver.resolve(defaultRenderMode, route)
        val engineMode = args["engineMode"] as Int? ?: 0
        val hasPlatformView = args["hasPlatformView"] as Boolean? ?: false
        val stateBarMode = args["stateBarMode"] as Int? ?: 0
        return createFlutterFragment(activity, route, params, renderMode, engineMode, hasPlatformView, stateBarMode)
    }

    @JvmStatic
    fun ensureInit(args: Map<*, *>) {
        FlutterModuleLauncher.ensureInit("MainActivity ensureFlutterInit ")
    }

    @JvmStatic
    fun ensureInitAfterAgreePrivacy() {
        FlutterModuleLauncher.ensureInitAfterAgreePrivacy()
    }

    /**
     * Errors, unimplemented methods and a fragment that is not a FlutterFragment all deliver null,
     * so a null reply cannot be told apart from failure. If the fragment qualifies and methodName
     * is absent, the !! throws.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun invokeFlutterMethod(args: Map<*, *>, callback: ResultCallback?) {
        val methodName = args["methodName"] as String?
        val methodArgs = args["methodArgs"] as Map<String, Any?>?
        val flutterFragment = args["flutterFragment"] as Fragment?
        if (flutterFragment is FlutterFragment) {
            FlutterChannel.invokeMethod(flutterFragment, methodName!!, methodArgs, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    callback?.onResult(result)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    callback?.onResult(null)
                }

                override fun notImplemented() {
                    callback?.onResult(null)
                }

            })
        } else {
            callback?.onResult(null)
        }
    }

    @JvmStatic
    fun invokeSnapshot(args: Map<*, *>, callback: ResultCallback?) {
        val flutterFragment = args["flutterFragment"] as Fragment?
        if (flutterFragment is FlutterFragment) {
            FlutterChannel.snapshot(flutterFragment) {
                callback?.onResult(it)
            }
        } else {
            callback?.onResult(null)
        }
    }

    @JvmStatic
    fun isFlutterActivity(args: Map<*, *>): Boolean {
        // A null entry gives false, but a value that is not an Activity throws from the cast.
        return args["flutterActivity"] as Activity? is FlutterFragmentHostActivity
    }

    @JvmStatic
    fun isFlutterFragment(args: Map<*, *>): Boolean {
        return args["flutterFragment"] as Fragment? is FlutterFragment
    }

    /**
     * Copies the fragment's existing params into a new map, adds page_load_start in epoch
     * milliseconds and assigns the map back, so earlier params are kept.
     */
    private fun recordActivityStartTime(flutterFragment: TRouterFragment) {
        FlutterLaunchMonitor.onEnterFlutter()
        // 记录activity启动时间
        val pageParams = HashMap<String, Any?>()
        flutterFragment.params?.forEach { pageParams[it.key] = it.value }
        val loadStartTime = System.currentTimeMillis()
        pageParams["page_load_start"] = loadStartTime
        flutterFragment.params = pageParams
        TLog.i("PageLoad", "fragment page_load_start=$loadStartTime")
    }

    /**
     * 提取 URL 中的参数
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    fun getUrlParams(url: String): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        try {
            // Every character except unreserved ones and ?, = and & is percent-encoded, so only
            // those three delimit the query, and each value is decoded after lookup. On an
            // exception the pairs gathered so far are returned, possibly none.
            val uri = Uri.parse(Uri.encode(url, "?=&"))
            val set = uri.queryParameterNames ?: return params
            for (key in set) {
                params[key] = Uri.decode(uri.getQueryParameter(key))
            }
        } catch (ex: Exception) {
            TLog.e(TAG, "FlutterModule.getUrlParams has error", ex)
        }
        return params
    }

}
