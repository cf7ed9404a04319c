/*
 * Measures how long sampled Activities and Fragments take to appear, and posts the result as an
 * event. init registers an Activity lifecycle callback on the application, and each created
 * FragmentActivity in turn gets a Fragment callback covering its whole fragment tree. About 15% of
 * pages get a PageReport, stored in a shared WeakHashMap keyed by the Activity or Fragment.
 * Fragments report on resume, while each Activity gets a window-focus listener on its decor view.
 * Entries are removed when the page stops, or drop out once the key is garbage-collected.
 */
package com.tencent.gamehelper.pagetracer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.common.log.TLog
import java.util.Random
import java.util.WeakHashMap

/**
 * 页面启动监控管理器
 * 负责全局监听 Activity/Fragment 生命周期，自动记录页面加载耗时。
 */
object PageLauncherMonitor {
    /** 存储当前处于活跃状态的页面报告 Holder 弱引用 Map */
    private val reports = WeakHashMap<Any, PageReportHolder>()

    // 获取当前所有活跃的页面报告
    fun getReports(): WeakHashMap<Any, PageReportHolder> {
        // Returns the live map itself rather than a snapshot, so callers see, and can change, the
        // monitor's state.
        return reports
    }

    /**
     * 初始化监控器
     * @param application 全局 Application 实例
     */
    fun init(application: Application) {
        TLog.d("PageLauncherMonitor", "init")
        // 1. 定义 Fragment 生命周期回调
        val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                super.onFragmentPreAttached(fm, f, context)
                // Timing starts before attach, so the reported cost covers attach, creation and
                // view setup up to the resume.
                runSampled {
                    // Fragment 预加载阶段：创建页面报告对象，开始耗时统计
                    val pageName = f.javaClass.name
                    val pageReport = PageReport(pageName)
                    TLog.i("PageLauncherMonitor", "${pageReport.pageName} begin ------------")
                    reports[f] = PageReportHolder(pageReport)
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                // Fragment 恢复阶段：记录加载耗时并上报
                val holder = reports[f]
                holder?.pageReport?.reportLoadTime()
            }

            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                super.onFragmentStopped(fm, f)
                // Fragment 停止阶段：清理缓存，防止内存泄漏
                reports[f]?.let {
                    // After removal, a later resume of the same fragment finds no holder and posts
                    // nothing.
                    reports.remove(f)
                    TLog.d("PageLauncherMonitor", "remove pageReport:${it.pageReport.pageName}")
                }
            }
        }

        // 2. 定义 Activity 生命周期回调
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 注册 Fragment 生命周期监听
                if (activity is FragmentActivity) {
                    // The true flag makes the callback fire for nested child fragments as well.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
                }

                // Sampling is decided for each Activity on its own, independently of its
                // fragments.
                runSampled {
                    // Activity 创建阶段：初始化报告及窗口焦点监听器
                    val pageName = activity.javaClass.name
                    val pageReport = PageReport(pageName)
                    TLog.d("PageLauncherMonitor", "${pageReport.pageName} begin")
                    val windowFocusListener = WindowFocusListener(pageReport)
                    reports[activity] = PageReportHolder(pageReport, windowFocusListener)

                    // 注册 ViewTreeObserver 的窗口焦点变化监听
                    val decorView = activity.window.decorView
                    val observer = decorView.viewTreeObserver
                    // The listener is kept in the holder so that onActivityStopped can remove this
                    // same instance from the observer.
                    observer.addOnWindowFocusChangeListener(windowFocusListener)
                    windowFocusListener.setView(decorView)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // Activity 停止阶段：清理观察者及缓存
                val holder = reports[activity]
                // Only sampled Activities have a holder; a restarted Activity is not created
                // again, so it gets no new report.
                if (holder != null) {
                    val decorView = activity.window.decorView
                    decorView.viewTreeObserver.removeOnWindowFocusChangeListener(holder.focusListener)
                    reports.remove(activity)
                    TLog.d("PageLauncherMonitor", "remove pageReport:${holder.pageReport.pageName}")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // 注销 Fragment 监听
                if (activity is FragmentActivity) {
                    // Pairs with the registration in onActivityCreated, so a destroyed activity's
                    // fragment manager no longer calls back.
                    activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
                }
            }
        }

        application.registerActivityLifecycleCallbacks(callbacks)
    }

    /**
     * 采样执行函数（采样率 15%）
     * @param block 需要在采样通过时执行的逻辑
     */
    fun runSampled(block: () -> Unit) {
        // A new Random is made on each call, and nextDouble() falls in [0, 1), so about 15 of
        // every 100 pages run the block.
        if (Random().nextDouble() < 0.15) {
            block()
        }
    }
}
