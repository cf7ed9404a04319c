/*
 * Serves as PageRouter's target for the "webview" path and chooses between a Flutter-hosted web
 * page and the native web view screen. register must run first, because it loads the debug test
 * switch and installs this object as the router delegate. Each request checks whether its route is
 * enabled: "page" for intents and "tab" for fragments. A route is forced on in debug builds by the
 * switch; otherwise WebViewSwitchConfig decides per current game ID. Disabled routes fall back to
 * WebViewActivity or a UiRouter fragment.
 */
package com.tencent.gamehelper.webview2

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.router.ui.UiRouter
import com.tencent.bible.utils.PreferenceUtils
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.flutter.FlutterRenderModeResolver
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.AppRouteBuilder
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.router.RouteTarget
import com.tencent.gamehelper.webview.WebViewActivity
import com.tencent.gamehelper.webview2.config.WebViewSwitchConfig
import com.tencent.wegame.common.context.ContextHolder

object WebViewRouteProvider : RouteTarget {

    override fun getTitle(): String = "webview_fragment"

    override fun getPath(): String = "webview"

    /**
     * The switch is read only in register, so a later change to the preference applies only after
     * register runs again.
     */
    private var testSwitchEnabled: Boolean = false
    /**
     * The config is default-constructed and never reassigned here.
     */
    private var config = WebViewSwitchConfig()

    fun register() {
        loadTestSwitch()
        PageRouter.setDelegate(this)
    }

    // 加载测试开关状态
    private fun loadTestSwitch() {
        if (AppConfig.GDEBUG) {
            // Defaults to false when the preference has never been written.
            testSwitchEnabled = PreferenceUtils.getPreferences(ContextHolder.getContext())
                .getBoolean("test_webview_switch_state", false)
        }
    }

    // 判断该业务路由是否启用
    private fun isRouteEnabled(route: String): Boolean {
        // The GDEBUG check means the switch is honoured only in debug builds.
        if (AppConfig.GDEBUG && testSwitchEnabled) {
            return true
        }
        val gameId = GameManager.getCGameId()
        return config.isPageEnabled(route, gameId)
    }

    override fun buildIntent(context: Context?): Intent {
        val route = "page"
        if (isRouteEnabled(route)) {
            // 跳转 flutter_host 展示 webPage
            val hostClass = UiRouter.getClassByName("flutter_host")
            // If the "flutter_host" class cannot be resolved, the method falls through to
            // WebViewActivity even though the route is enabled.
            if (hostClass != null) {
                val enableSurfaceMode = FlutterRenderModeResolver.resolve(1, "webPage")
                return Intent(context, hostClass).apply {
                    putExtra("route", "webPage")
                    putExtra("hasPlatformView", true)
                    // The resolver's result is passed in string form.
                    putExtra("renderMode", enableSurfaceMode.toString())
                    putExtra("engineMode", 0)
                    putExtra("toolBarType", "normal")
                }
            }
        }
        // 跳转 WebViewActivity
        return Intent(context, WebViewActivity::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createFragment(context: Context, init: Map<*, *>?): Fragment? {
        val params = init as Map<String, Any?>?
        val route = "tab"
        // The Flutter fragment also needs a FragmentActivity context. Any other context, such as
        // an application context, takes the native branch even when the route is enabled.
        if (isRouteEnabled(route) && context is FragmentActivity) {
            return FlutterSchemeRouter.createFlutterFragmentWithMode(
                context,
                "webPage",
                params,
                1,
                1,
                true
            )
        } else {
            val builder = AppRouteBuilder(context)
            // The route name comes from PageRouter, not from this object's path.
            builder.setRoute(PageRouter.getRouteName())
            // Every param is sent as a string: null becomes "" and other values use toString, so 5
            // becomes "5".
            params?.forEach { (key, value) -> builder.putString(key, value?.toString() ?: "") }
            return UiRouter.createFragment(builder.build())
        }
    }
}
