/*
 * Builds one CalendarEventHelper on first use and caches it, configured from the app's package
 * name and two string resources. initHelper must run first to store a context; until then
 * getProvider builds nothing and returns null.
 */
package com.tencent.gamehelper.manager

import android.content.Context
import android.graphics.Color
import com.tencent.gamehelper.ResourceIdsI
import com.tencent.gamehelper.utils.calendar.CalendarConfig
import com.tencent.gamehelper.utils.calendar.CalendarEventHelper

object EventRemainderHelper {

    var application: Context? = null
    private var provider: CalendarEventHelper? = null
    fun getProvider(): CalendarEventHelper? {
        if (provider != null) {
            return provider
        }
        // The account name joins the prefix and suffix strings with no separator and is passed
        // twice to CalendarConfig. Later calls return the cached provider without reading
        // resources again.
        application?.apply {
            val accountName = resources.getString(ResourceIdsI.calendarAccountPrefix) +
                resources.getString(ResourceIdsI.calendarAccountSuffix)
            val calendarUrl = packageName + ".eventreminder"
            val calendarDisplayName = packageName
            val color = Color.parseColor("#515bd4")
            val calendarAccessLevels = listOf(0, 4, 1, 2, 3)
            val calendarAccountTypes = listOf(0, 1, 2)
            val calendarAllowedReminders = listOf(0, 2, 1)
            val config = CalendarConfig(
                accountName,
                calendarUrl,
                accountName,
                calendarDisplayName,
                color,
                8,
                calendarAccessLevels,
                calendarAccountTypes,
                calendarAllowedReminders
            )
            provider = CalendarEventHelper(config)
            return provider
        }
        return null
    }

    fun initHelper(context: Context) {
        // Storing applicationContext instead of the given context means an activity passed in is
        // not kept by this object.
        application = context.applicationContext
    }

}
