/*
 * Reports a stats event for each screenshot, together with the page that was in front at the time.
 * onPageResumed records the current activity and its enter time, and starts the screenshot
 * listener only after privacy consent. The listener calls reportScreenShot, which reads every page
 * detail from the activity and then hands plain values to sendReport through ThreadPool.execute.
 * reportedActivities is shared state that marks first-open: it gains an entry at an activity's
 * first screenshot and loses it in onActivityDestroyed.
 */
package com.tencent.gamehelper

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper
import com.tencent.gamehelper.utils.ScreenShotListenerManager
import com.tencent.gamehelper.webview.NativeWebViewActivity
import com.tencent.gamehelper.webview.WebView2Activity
import com.tencent.gamehelper.webview.WebViewActivity
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Properties

/**
 * 截屏页面上报
 *
 * 监听用户截屏行为，将截屏事件与当前页面信息一并上报。
 *
 * 上报字段：
 * - eventId: 100009
 * - eventStartTime: 截屏发生时间戳 ms
 * - pageUri: 当前页面标识（Activity 简名）
 * - pageTitle: 页面 Title
 * - pageType: 页面类型（native/flutter/web）
 * - pageExtras: Activity Intent Bundle（JSON）
 * - duration: 停留时长（秒）
 * - firstOpen: 是否首次进入
 * - isFinishing: 页面是否正在关闭
 * - flutterRoute: Flutter 路由名
 * - url: Web 页面 URL
 * - screenshotPath: 截屏文件路径
 */
object ScreenShotTracker {

    /**
     * Held weakly so the tracker does not keep an activity alive. Once it is cleared, screenshots
     * produce no report.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Reset on every resume, so the reported duration counts from the latest resume, not from
     * creation.
     */
    private var pageEnterTime: Long = 0L
    /**
     * Activities are identified by hashCode, not by reference.
     */
    private val reportedActivities = HashSet<Int>()

    /**
     * The listener is attached once, when the object is first used.
     */
    private val screenShotManager = ScreenShotListenerManager().apply {
        setListener(object : ScreenShotListenerManager.ScreenshotListener {
            override fun onShot(imagePath: String?) {
                reportScreenShot(imagePath)
            }
        })
    }

    /**
     * 记录当前 Activity 引用并开始监听
     */
    fun onPageResumed(activity: Activity) {
        // The reference and time are updated even without consent. Only starting the listener is
        // skipped.
        activityRef = WeakReference(activity)
        pageEnterTime = System.currentTimeMillis()

        if (!PrivacyStatementHelper.isAgreed()) {
            TLog.w("ScreenShotTracker", "用户尚未同意隐私政策，跳过截屏监听")
            return
        }

        screenShotManager.startListening()
    }

    /**
     * 停止监听截屏
     */
    fun stopListening() {
        screenShotManager.stopListening()
    }

    /**
     * 清理去重标记
     */
    fun onActivityDestroyed(activity: Activity) {
        // After removal, a later activity with the same hashCode is reported as a first open
        // again.
        reportedActivities.remove(activity.hashCode())
    }

    private fun reportScreenShot(screenshotPath: String?) {
        val activity = activityRef?.get() ?: return

        val pageUri = getPageName(activity)
        val pageType = getPageType(activity)
        val pageTitle = getPageTitle(activity)
        val flutterRoute = activity.intent?.getStringExtra("route") ?: ""
        val webUrl = getWebUrl(activity)
        val isFinishing = activity.isFinishing
        // True only for the first screenshot of an activity instance. A second screenshot in the
        // same instance reports false.
        val firstopen = !reportedActivities.contains(activity.hashCode())
        reportedActivities.add(activity.hashCode())
        // Copied into a local so that a later onPageResumed cannot change the enter time of this
        // pending report.
        val enterTime = pageEnterTime

        // A serialization failure only drops pageExtras or the fragment data. The report itself
        // still goes out.
        val pageExtras = try {
            PageVisitTracker.bundleToJson(activity.intent?.extras)?.toString() ?: ""
        } catch (e: Exception) { "" }

        val fragments = try {
            PageVisitTracker.activityFragmentsToJson(activity)
        } catch (e: Exception) { null }

        // Everything that touches the activity is read before this call, so sendReport works only
        // on captured values.
        ThreadPool.execute {
            sendReport(
                pageUri = pageUri,
                pageExtras = pageExtras,
                pageEnterTime = enterTime,
                firstopen = firstopen,
                isFinishing = isFinishing,
                pageType = pageType,
                pageTitle = pageTitle,
                flutterRoute = flutterRoute,
                webUrl = webUrl,
                screenshotPath = screenshotPath,
                fragments = fragments
            )
        }
    }

    private fun sendReport(
        pageUri: String,
        pageExtras: String,
        pageEnterTime: Long,
        firstopen: Boolean,
        isFinishing: Boolean,
        pageType: String,
        pageTitle: String,
        flutterRoute: String,
        webUrl: String,
        screenshotPath: String?,
        fragments: JSONArray?
    ) {
        try {
            val properties = Properties()
            properties.put("eventStartTime", System.currentTimeMillis())
            properties.put("pageUri", pageUri)
            if (pageExtras.isNotEmpty()) {
                properties["pageExtras"] = pageExtras
            }
            if (pageEnterTime > 0) {
                // Whole seconds rounded down, plus one. For example, 2500 ms gives 2 + 1 = 3, and
                // 0 ms gives 1. The field is omitted when no resume was ever recorded.
                val duration = (System.currentTimeMillis() - pageEnterTime) / 1000 + 1
                properties["duration"] = duration
            }
            // The Boolean fields are stored as strings.
            properties["firstOpen"] = firstopen.toString()
            properties["isFinishing"] = isFinishing.toString()
            properties.put("pageType", pageType)
            if (pageTitle.isNotEmpty()) {
                properties.put("pageTitle", pageTitle)
            }
            if (flutterRoute.isNotEmpty()) {
                properties.put("flutterRoute", flutterRoute)
            }
            if (webUrl.isNotEmpty()) {
                properties.put("url", webUrl)
            }
            // The path is added only when non-empty, and that check makes the !! below non-null.
            if (screenshotPath.isNullOrEmpty().not()) {
                properties.put("screenshotPath", screenshotPath!!)
            }

            // Only the first fragment of the activity, and then the first child at each level, is
            // flattened into numbered keys.
            putPageInfo(properties, fragments?.optJSONObject(0), 1)

            // The event id matches the 100009 documented on the object.
            StatsReporter.reportEventWithProps(
                "400",
                "100009",
                properties
            )
            TLog.i("ScreenShotTracker", "截屏上报 pageUri=$pageUri pageType=$pageType pageTitle=$pageTitle duration=${properties["duration"]} firstopen=$firstopen")
        } catch (e: Throwable) {
            TLog.e("ScreenShotTracker", "截屏上报失败", e)
        }
    }

    private fun getPageName(activity: Activity): String {
        return try {
            val name = activity.componentName.className
            // Keeps the text after the last dot. "a.b.MainActivity" gives "MainActivity", and a
            // name with no dot is kept whole because lastIndexOf returns -1.
            name.substring(name.lastIndexOf('.') + 1)
        } catch (e: Exception) {
            activity.javaClass.simpleName
        }
    }

    /**
     * Sources are tried in this order: Flutter route, BaseActivity title view, the title_text
     * view, the support action bar, then the activity title. A Flutter host without a route
     * returns an empty string at once, without trying the other sources.
     */
    private fun getPageTitle(activity: Activity): String {
        if (activity is FlutterFragmentHostActivity) {
            val route = activity.intent?.getStringExtra("route") ?: return ""
            return route
        }
        if (activity is BaseActivity) {
            val title = activity.getTitleView()?.text?.toString()
            if (!title.isNullOrEmpty()) return title
        }
        try {
            val titleView = activity.window?.decorView?.findViewById<TextView>(R.id.title_text)
            val text = titleView?.text?.toString()
            if (!text.isNullOrEmpty()) return text
        } catch (e: Exception) { }
        if (activity is AppCompatActivity) {
            val supportTitle = activity.supportActionBar?.title?.toString()
            if (!supportTitle.isNullOrEmpty()) return supportTitle
        }
        val activityTitle = activity.title?.toString()
        if (!activityTitle.isNullOrEmpty()) return activityTitle
        return ""
    }

    /**
     * FlutterFragmentHostActivity and the three web activities are matched first. Every other
     * activity is reported as native.
     */
    private fun getPageType(activity: Activity): String = when (activity) {
        is FlutterFragmentHostActivity -> "flutter"
        is NativeWebViewActivity -> "web"
        is WebViewActivity -> "web"
        is WebView2Activity -> "web"
        else -> "native"
    }

    /**
     * The URL comes from a different intent extra for NativeWebViewActivity than for the other two
     * web activities. Non-web pages get an empty string.
     */
    private fun getWebUrl(activity: Activity): String = when (activity) {
        is NativeWebViewActivity -> activity.intent?.getStringExtra("KEY_WEB_URL") ?: ""
        is WebViewActivity, is WebView2Activity -> {
            activity.intent?.getStringExtra("open_url") ?: ""
        }
        else -> ""
    }

    /**
     * Recurses into the first child with the level raised by one. This produces
     * pageUri1/pageExtras1, then pageUri2/pageExtras2, and so on. An object without "name" stops
     * the descent.
     */
    private fun putPageInfo(properties: Properties, jsonObject: JSONObject?, atLevel: Int) {
        val jo = jsonObject ?: return
        if (jo.has("name")) {
            val name = jo.optString("name")
            if (!TextUtils.isEmpty(name)) {
                properties.put("pageUri$atLevel", name)
            }
            val arguments = jo.optString("arguments")
            if (!TextUtils.isEmpty(arguments)) {
                properties.put("pageExtras$atLevel", arguments)
            }
            val children = jo.optJSONArray("fragments")
            if (children != null && children.length() > 0) {
                putPageInfo(properties, children.optJSONObject(0), atLevel + 1)
            }
        }
    }
}
