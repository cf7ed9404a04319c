/*
 * Infers coupon subscriptions by reading event descriptions from the system calendar. A coupon
 * counts as subscribed when the description of a non-deleted event contains its code id. Both
 * public lookups check READ_CALENDAR first and then call findSubscribedCodes. That function gets
 * the text from queryDescriptions, which tries a filtered query and falls back to a broad one if
 * the first fails. A null result means the calendar could not be read, which is different from an
 * empty set, meaning nothing matched.
 */
package com.tencent.gamehelper.speed.widget

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.tencent.common.log.TLog

/**
 * 通过系统日历反推飞车券的订阅状态。
 */
internal object SpeedMallCalendar {
    private const val LOG_TAG = "SpeedMallCalendar"

    /**
     * 批量查询一次日历，再计算每张券是否已订阅。
     */
    fun getSubscribedCouponCodes(
        context: Context,
        coupons: List<SpeedCoupon>
    ): Set<String>? {
        // Only usable coupons with non-empty code ids are checked, and duplicate ids collapse into
        // one set entry.
        val codeIds = coupons
            .filter { it.status == SpeedCouponStatus.USABLE }
            .map { it.codeId }
            .filter { it.isNotEmpty() }
            .toSet()

        // Permission is checked before the empty case, so without permission the caller gets null
        // even when there is nothing to look up.
        if (!hasCalendarPermission(context)) {
            return null
        }

        if (codeIds.isEmpty()) {
            return emptySet()
        }

        return findSubscribedCodes(context, codeIds)
    }

    /**
     * 查询单张券的订阅状态。
     */
    fun getCalendarStatus(
        context: Context,
        codeId: String?
    ): SpeedCalendarStatus {
        if (!hasCalendarPermission(context)) {
            return SpeedCalendarStatus.UNAUTHORIZED
        }

        if (codeId.isNullOrEmpty()) {
            return SpeedCalendarStatus.UNKNOWN
        }

        // A failed read maps to UNKNOWN, not PENDING, so PENDING means the calendar was read and
        // no description held the code.
        val subscribedCodes = findSubscribedCodes(context, setOf(codeId))
            ?: return SpeedCalendarStatus.UNKNOWN
        return if (codeId in subscribedCodes) {
            SpeedCalendarStatus.SUBSCRIBED
        } else {
            SpeedCalendarStatus.PENDING
        }
    }

    fun hasCalendarPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun findSubscribedCodes(
        context: Context,
        codeIds: Set<String>
    ): Set<String>? {
        val descriptions = queryDescriptions(context, codeIds) ?: return null
        // Matching is by substring, so code id "12" also matches a description containing "123";
        // this filter is also what narrows the broad fallback rows to real matches.
        return codeIds.filter { codeId ->
            descriptions.any { it.contains(codeId) }
        }.toSet()
    }

    private fun queryDescriptions(
        context: Context,
        codeIds: Set<String>
    ): List<String>? {
        // Builds one instr condition per code id, joined with OR, with each id bound as a
        // parameter. For ids A and B the clause reads instr(description, ?) > 0 OR
        // instr(description, ?) > 0, with args [A, B].
        val codeIdSelection = codeIds.joinToString(" OR ") { "instr(${CalendarContract.Events.DESCRIPTION}, ?) > 0" }
        val selectionArgs = codeIds.toTypedArray()

        // 带券码条件的查询失败时，退回查询全部带描述的事件
        return runDescriptionQuery(
            context = context,
            selection = "${CalendarContract.Events.DELETED}=0 AND ($codeIdSelection)",
            selectionArgs = selectionArgs
        ) ?: runDescriptionQuery(
            context = context,
            selection = "${CalendarContract.Events.DELETED}=0 AND ${CalendarContract.Events.DESCRIPTION} IS NOT NULL",
            selectionArgs = null
        )
    }

    private fun runDescriptionQuery(
        context: Context,
        selection: String,
        selectionArgs: Array<String>?
    ): List<String>? {
        // A provider exception and a null cursor both return null, which makes queryDescriptions
        // try its fallback query.
        val cursor = try {
            context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                arrayOf(CalendarContract.Events.DESCRIPTION),
                selection,
                selectionArgs,
                null
            )
        } catch (error: Exception) {
            TLog.e(LOG_TAG, "Query calendar descriptions failed", error)
            null
        } ?: return null

        // cursor.use closes the cursor even when reading throws; a failure then returns null and
        // drops any rows already read.
        return try {
            cursor.use {
                val descriptionIndex = it.getColumnIndexOrThrow(CalendarContract.Events.DESCRIPTION)
                val result = ArrayList<String>()
                while (it.moveToNext()) {
                    // Rows with a null description are skipped, so the list holds only text.
                    val description = it.getString(descriptionIndex) ?: continue
                    result.add(description)
                }
                result
            }
        } catch (error: Exception) {
            TLog.e(LOG_TAG, "Query calendar descriptions failed", error)
            null
        }
    }
}
