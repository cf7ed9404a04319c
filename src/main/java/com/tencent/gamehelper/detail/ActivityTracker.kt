/*
 * Remembers one activity with the positive detail id it was opened for, and reports whether that
 * same activity is still alive and is the one the user sees. track sets the pair, untrack clears
 * it only for the matching activity, and isTrackedActive also clears it once the activity has
 * finished or been collected. The state lives in one shared object, so a new track call replaces
 * the previous entry.
 */
package com.tencent.gamehelper.detail

import android.app.Activity
import com.tencent.bible.app.ActivityStackManager
import com.tencent.gamehelper.BaseActivity
import java.lang.ref.WeakReference

object ActivityTracker {
    private const val WELCOME_CLASS = "com.tencent.gamehelper.ui.main.WelcomeActivity"
    /**
     * -1 means nothing is tracked; ids of 0 or below are rejected on both track and query, so it
     * can never match.
     */
    private var trackedId = -1L
    /**
     * Held weakly so tracking does not keep a finished activity in memory.
     */
    private var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    fun isTrackedActive(detailId: Long): Boolean {
        if (detailId <= 0 || trackedId != detailId) return false
        val current = activityRef?.get()
        if (current == null || !isActivityAlive(current)) {
            trackedId = -1L
            activityRef = null
            return false
        }
        // Compared by identity, so another instance of the same activity class does not count as
        // the tracked one.
        return findVisibleActivity() === current
    }

    // When the welcome screen is on top, search outward from it for the nearest alive activity
    private fun findVisibleActivity(): Activity? {
        val current = BaseActivity.getCurrentActivity() ?: return null
        if (current.javaClass.name != WELCOME_CLASS) return current

        val activities = ActivityStackManager.getInstance(current).activities
        if (activities.isNullOrEmpty()) return current
        val index = activities.indexOf(current)
        if (index < 0) return current

        // Scans outward one step at a time, lower index before upper at each distance; e.g. with
        // the welcome screen at index 2 of 5, the order is 1, 3, 0, 4.
        for (delta in 1 until activities.size) {
            val lower = index - delta
            if (lower >= 0) {
                val candidate = activities[lower]
                if (candidate !== current && candidate.javaClass.name != WELCOME_CLASS &&
                    isActivityAlive(candidate)
                ) {
                    return candidate
                }
            }
            val upper = index + delta
            if (upper < activities.size) {
                val candidate = activities[upper]
                if (candidate !== current && candidate.javaClass.name != WELCOME_CLASS &&
                    isActivityAlive(candidate)
                ) {
                    return candidate
                }
            }
        }
        // With no alive non-welcome activity found, the welcome activity itself is returned.
        return current
    }

    private fun isActivityAlive(activity: Activity): Boolean {
        if (activity.isFinishing) return false
        return !activity.isDestroyed
    }

    @JvmStatic
    fun track(activity: Activity, detailId: Long) {
        if (detailId <= 0) return
        trackedId = detailId
        activityRef = WeakReference(activity)
    }

    @JvmStatic
    fun untrack(activity: Activity) {
        // Clears only when the given activity is the tracked one, so an older activity closing
        // cannot wipe a newer entry.
        if (activityRef?.get() === activity) {
            trackedId = -1L
            activityRef = null
        }
    }
}
