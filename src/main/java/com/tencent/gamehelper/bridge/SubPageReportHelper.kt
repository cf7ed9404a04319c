/*
 * Measures how long fragments that implement FlutterPageVisibility stay visible, and reports each
 * visible interval as a stats event when it ends. A lifecycle listener sets the fragment's visible
 * flag and then calls updateVisibleTime. While the fragment is visible, updateVisibleTime stamps a
 * start time. On the first non-visible update, it clears the stamp and hands the elapsed time to a
 * background report. The start stamp stored on the fragment is the only state, and zero means no
 * interval is open.
 */
package com.tencent.gamehelper.bridge

import android.content.Context
import androidx.fragment.app.Fragment
import com.tencent.bible.app.ActivityLifecycleDispatcher.FragmentLifecycleAdapter
import com.tencent.bible.app.AppLifecycleManager
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ActivityStatics
import com.tencent.gamehelper.FlutterPageVisibility
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.main.ShellFragment
import java.util.Properties

class SubPageReportHelper {

    companion object {

        fun registerListener(context: Context?) {
            // The context is only a guard. The listener is registered app-wide and is not tied to
            // it.
            if (context == null) return
            AppLifecycleManager.getInstance()
                .addFragmentListener(PageVisibilityListener())
        }

        fun updateVisibleTime(fragment: Fragment) {
            val pageVisibility = fragment as? FlutterPageVisibility ?: return
            val beginTime = pageVisibility.onPageVisibleTime
            // Each visible update re-stamps the start, so repeated visible events restart the
            // interval.
            if (pageVisibility.isPageVisible) {
                pageVisibility.onPageVisibleTime = System.currentTimeMillis()
                return
            }
            // There is no open interval, for example when a page is hidden before it was ever
            // shown, so nothing is reported.
            if (beginTime <= 0L) {
                return
            }
            // Clearing the stamp before scheduling means a second hidden update reports nothing.
            pageVisibility.onPageVisibleTime = 0L
            scheduleReport(beginTime, fragment)
        }

        fun applyPageVisible(fragment: Fragment?, visible: Boolean) {
            if (fragment is FlutterPageVisibility) {
                fragment.isPageVisible = visible
            }
        }

        /** The name the Flutter page fragment uses for applyPageVisible. */
        fun setSubPageVisible(fragment: Fragment?, visible: Boolean) = applyPageVisible(fragment, visible)

        private fun scheduleReport(
            beginTime: Long,
            fragment: Fragment,
        ) {
            val showTime = System.currentTimeMillis() - beginTime
            // Skips non-positive durations, such as when the wall clock moved backwards.
            if (showTime <= 0) return
            // Building and sending the report run on the thread pool, away from the lifecycle
            // callback.
            ThreadPool.execute { reportPageHide(fragment, showTime) }
        }

        private fun reportPageHide(
            fragment: Fragment,
            showTimeArg: Long,
        ) {
            var showTime = showTimeArg
            // Everything is inside try, so a failure while building or sending is printed and
            // dropped instead of escaping the pool task.
            try {
                val props = Properties()
                TLog.d(
                    "SubPageReportHelper",
                    "22402 page hide fragment: $fragment showTime: $showTime",
                )
                if (showTime > 0L) {
                    // 毫秒向上取整为秒
                    showTime = if (showTime % 1000L == 0L) showTime / 1000L else showTime / 1000L + 1L
                    props["duration"] = showTime
                }
                var toRoute = fragment.javaClass.simpleName
                // A ShellFragment is reported together with its content fragment, giving a route
                // such as ShellFragment_X.
                if (fragment is ShellFragment) {
                    val contentFragment = fragment.contentFragment
                    if (contentFragment != null) {
                        toRoute += "_" + contentFragment.javaClass.simpleName
                    }
                }
                props["toUri"] = toRoute
                props["toExtras"] =
                    ActivityStatics.bundleToJson(fragment.arguments).toString()

                val activity = fragment.activity
                if (activity != null) {
                    val hostIntent = activity.intent
                    if (hostIntent != null) {
                        val hostActivityName = fragment.activity?.javaClass?.simpleName ?: ""
                        props["activity"] = hostActivityName
                        props["activityExtras"] =
                            ActivityStatics.bundleToJson(hostIntent.extras)?.toString().orEmpty()
                    }
                }
                StatsReporter.reportEventWithProps("400", "90014", props)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        private class PageVisibilityListener : FragmentLifecycleAdapter() {

            /**
             * Only clears the flag. An open interval is not reported from detach or destroy.
             */
            override fun onFragmentDetached(fragment: Fragment) {
                applyPageVisible(fragment, false)
            }

            /**
             * Pause marks the page hidden first, which closes and reports any interval that is
             * still open.
             */
            override fun onFragmentPaused(fragment: Fragment) {
                applyPageVisible(fragment, false)
                updateVisibleTime(fragment)
            }

            override fun onFragmentVisibilityChanged(fragment: Fragment, visible: Boolean) {
                applyPageVisible(fragment, visible)
                updateVisibleTime(fragment)
            }

            override fun onFragmentDestroyed(fragment: Fragment) {
                applyPageVisible(fragment, false)
            }

            override fun onFragmentHidden(fragment: Fragment, hidden: Boolean) {
                applyPageVisible(fragment, !hidden)
                updateVisibleTime(fragment)
            }

            override fun onFragmentResumed(fragment: Fragment) {
                // Resume counts as visible only when userVisibleHint is set.
                if (fragment.userVisibleHint) {
                    applyPageVisible(fragment, true)
                }
                updateVisibleTime(fragment)
            }
        }
    }
}
