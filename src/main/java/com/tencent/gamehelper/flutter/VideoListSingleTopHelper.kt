/*
 * Keeps a single video list page open: for a route containing the video list marker, it finishes
 * the first other tracked activity whose route extra also contains it and reports whether one was
 * finished.
 */
package com.tencent.gamehelper.flutter

import android.content.Context
import com.tencent.bible.app.ActivityTracker

object VideoListSingleTopHelper {
    private const val ROUTE_VIDEO_LIST = "pageInfoVideoList"

    // Finishes another open video list page so only one stays in the stack.
    internal fun finishVideoList(context: Context, route: String?): Boolean {
        if (route == null || !route.contains(ROUTE_VIDEO_LIST)) {
            return false
        }

        val activities = ActivityTracker.getInstance(context).getActivities()
        if (activities == null || activities.size <= 0) {
            return false
        }

        // Skipping the calling activity keeps it from finishing itself, and only one match is
        // finished.
        for (activity in activities) {
            if (activity == context) {
                continue
            }
            val intent = activity.intent ?: continue
            val activityRoute = intent.getStringExtra("route")
            if (activityRoute != null && activityRoute.contains(ROUTE_VIDEO_LIST)) {
                activity.finish()
                return true
            }
        }

        return false
    }
}
