/*
 * Exposes device calendar reminders as registered native methods: checking and requesting calendar
 * permission, adding an event and removing one by id. Every handler first takes the current
 * BaseActivity and throws if there is none. Adding and removing go through
 * EventRemainderHelper.getProvider() and fail if it is unset. convertRules turns an optional weekday
 * rule map into a weekly recurrence rule string that is stored with the new event.
 */
package com.tencent.gamehelper.flutter.plugin

import android.annotation.SuppressLint
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.manager.EventRemainderHelper
import com.tencent.gamehelper.utils.calendar.CalendarEvent
import com.tencent.native_channel.NativePlugin
import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarReminderPlugin : NativePlugin() {
    companion object {
        const val ZERO = 0
    }

    /**
     * Maps 1 to 7 onto the two-letter weekday codes, with 1 being Monday; any other value gives an
     * empty string.
     */
    private fun convertByDays(day: Int): String {
        return when(day) {
            1 -> "MO"
            2 -> "TU"
            3 -> "WE"
            4 -> "TH"
            5 -> "FR"
            6 -> "SA"
            7 -> "SU"
            else -> ""
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun convertRules(rule: Map<String, Any?>?): String {
        // An empty string means the event does not repeat.
        if (rule == null) {
            return ""
        }

        // amount is how many days from now the repetition ends, 30 when missing or not an Int.
        val amount = rule["amount"] as? Int ?: 30
        var weekdays = rule["weekdays"] as? List<*>
        // Both a missing list and an empty list give a non-repeating event.
        if (weekdays?.isEmpty() != false) return ""

        // Values that are not Ints in 1..7 are dropped, so [1, 9, "x", 3] keeps [1, 3].
        weekdays = weekdays.filter { it is Int && it in 1..7 }
        // For example [1, 3, 5] becomes "MO,WE,FR".
        val byDay = weekdays.map { convertByDays(it as Int) }.joinToString(",") { return@joinToString it }
        if (byDay.isEmpty()) {
            return ""
        }

        val calendar: Calendar = Calendar.getInstance()
        // The end date is today plus amount days, formatted as a calendar date in the device time
        // zone.
        calendar.add(Calendar.DAY_OF_YEAR, amount)
        val format = SimpleDateFormat("yyyyMMdd")
        val until = format.format(calendar.time)
        // With weekdays [1, 3] and no amount this gives
        // FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO,WE;UNTIL= followed by the date 30 days ahead and
        // T000000Z.
        return "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=$byDay;UNTIL=${until}T000000Z"
    }

    override fun onRegisterMethodCallHandler() {

        registerMethod("checkPermission") {
            val activity: BaseActivity = BaseActivity.getCurrentActivity() ?: throw IllegalStateException("call checkPermission failed, activity destroy")
            it.success2(EventRemainderHelper.getProvider()?.hasCalendarPermission(activity) ?: false)
        }

        registerMethod("requestPermission") {
            val activity: BaseActivity = BaseActivity.getCurrentActivity() ?: throw IllegalStateException("call requestPermission failed, activity destroy")
            // The reply is sent only when the permission helper calls back, with true on grant and
            // false on any denial.
            GameHelperPermissionHelper.requestCalendarPermission(activity, object: GameHelperPermissionHelper.PermissionCallback {
                override fun onDeny(isClickNeverShow: Boolean) {
                    it.success2(false)
                }

                override fun onGranted() {
                    it.success2(true)
                }
            })
        }

        registerMethod("addEventReminder") {
            val activity: BaseActivity = BaseActivity.getCurrentActivity() ?: throw IllegalStateException("call addEventReminder failed, activity destroy")
            val title = it.getArgument("title") as String?
            val desc = it.getArgument("desc") as String?
            val location = it.getArgument("location") as String?
            val start = it.getLong("start")
            val end = it.getLong("end")
            val advance = it.getInt("advance")
            val rule = it.getArgument("rule") as Map<String, Any?>?
            if (title == null || title.isEmpty() || start <= ZERO || end <= ZERO || advance < ZERO) {
                throw IllegalStateException("call addEventReminder failed, params error")
            }

            val provider = EventRemainderHelper.getProvider()
            if (provider == null) {
                throw IllegalStateException("call addEventReminder failed, provider not init")
            }

            val event = CalendarEvent(title, desc, location, start, end, advance, convertRules(rule), 0L)
            val id = provider.addEvent(activity, event)
            // -2 from the provider is treated as missing write permission; any other negative id
            // is returned as an empty string.
            if (id == -2L) {
                throw IllegalStateException("call addEventReminder failed, no calendar write permission")
            } else {
                it.success2(if (id >= 0) id.toString() else "")
            }
        }

        registerMethod("removeEventReminder") { methodCall ->
            val activity: BaseActivity = BaseActivity.getCurrentActivity() ?: throw IllegalStateException("call removeEventReminder failed, activity destroy")
            // A missing or non-numeric id becomes -1 and is rejected below.
            val reminderId = (methodCall.getArgument("id") as String?)?.toLongOrNull() ?: -1
            if (reminderId < 0) {
                throw IllegalStateException("call removeEventReminder failed, params error")
            }

            val provider = EventRemainderHelper.getProvider()
            if (provider == null) {
                throw IllegalStateException("call removeEventReminder failed, provider not init")
            }

            val ret = provider.deleteEvent(activity, reminderId)
            if (ret == -2) {
                throw IllegalStateException("call removeEventReminder failed, no calendar write permission")
            } else {
                // Any non-negative result other than -2 reports success.
                methodCall.success2(ret >= 0)
            }
        }
    }
}
