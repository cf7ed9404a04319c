/*
 * Holds the latest server red-point list in memory and decides which entries are visible, using
 * per-entry clear dates kept in preferences. requestRedPoints fetches the list through
 * RedPointRepo, stores it and calls toggle. The clear methods record today's date under an entry's
 * key, and needsShowRedPoint compares that stored date against the entry's enabled and duration
 * fields. getRedPointMap and getRedPointsByFirstLevel filter the cached list with that same check.
 */
package com.tencent.gamehelper.redpoint

import android.text.TextUtils
import com.tencent.bible.utils.PreferenceUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.ChangeNotifier
import com.tencent.common.util.MtaHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.utils.DateUtil
import com.tencent.wegame.common.context.ContextHolder

object RedPointManager : ChangeNotifier() {

    /**
     * Replaced wholesale by setRedPoints and null until the first set. Every reader treats null as
     * an empty list, except getRedPointsByFirstLevel.
     */
    private var redPoints: List<RedPointInfo>? = null

    @JvmStatic
    fun setRedPoints(redPoints: List<RedPointInfo>?) {
        this.redPoints = redPoints
    }

    /**
     * An enabled entry is always visible. Otherwise it is visible if it was never cleared, or if
     * its duration is 2 and it was cleared on an earlier date. Any other duration keeps it hidden
     * once cleared.
     */
    private fun needsShowRedPoint(redPoint: RedPointInfo): Boolean {
        if (redPoint.enabled) {
            return true
        }
        val appContext = ContextHolder.getContext()
        // With id "7", firstLevelId "a" and secondLevelId "b", an entry whose redLevel is 2 uses
        // the key "7-a". Any other redLevel uses "7-a-b".
        val recordDateKey = if (redPoint.redLevel == 2) {
            "${redPoint.id}-${redPoint.firstLevelId}"
        } else {
            "${redPoint.id}-${redPoint.firstLevelId}-${redPoint.secondLevelId}"
        }
        val storedDate = PreferenceUtils.getPreferences(appContext).getString(recordDateKey, null)
        if (TextUtils.isEmpty(storedDate)) {
            return true
        }
        val currentDate = DateUtil.getCurrentDate()
        return redPoint.duration == 2 && currentDate != storedDate
    }

    /**
     * This key must stay identical to the one in needsShowRedPoint, or a cleared entry would never
     * be recognised as cleared.
     */
    private fun recordClearDate(redPoint: RedPointInfo) {
        val appContext = ContextHolder.getContext()
        val recordKey = if (redPoint.redLevel == 2) "${redPoint.id}-${redPoint.firstLevelId}" else "${redPoint.id}-${redPoint.firstLevelId}-${redPoint.secondLevelId}"
        val currentDate = DateUtil.getCurrentDate()
        PreferenceUtils.getPreferences(appContext).edit().putString(recordKey, currentDate).apply()
    }

    fun clearFirstLevelRedPoint(firstLevelId: String) {
        val redPoints = this.redPoints ?: emptyList()
        var redPoint: RedPointInfo? = null
        for (info in redPoints) {
            // Only the first entry with redLevel 2 for this firstLevelId is used.
            if (info.firstLevelId == firstLevelId && info.redLevel == 2) {
                redPoint = info
                break
            }
        }
        if (redPoint == null) return
        TLog.i("RedPointManager", "clearFirstLevelRedPoint: $firstLevelId, redPoints:$redPoint")

        // The date and tracking event are recorded only if the entry was visible, so clearing an
        // already hidden point sends no duplicate event.
        if (needsShowRedPoint(redPoint)) {
            recordClearDate(redPoint)
            MtaHelper.trackEventWithModId(AppContextHolder.getContext(), "90018", "400", mutableMapOf("firstLevelId" to firstLevelId))
        }
        // toggle runs even when nothing was recorded. An unknown firstLevelId returns above
        // without it.
        this.toggle()
    }

    fun clearSecondaryRedPoint(firstLevelId: String, secondLevelId: String) {
        val redPoints = this.redPoints ?: emptyList()
        var clearRedPoint: RedPointInfo? = null
        for (redPoint in redPoints) {
            // This matches on both ids whatever the redLevel, and the date is then recorded
            // without the visibility check or a tracking event.
            if (redPoint.firstLevelId == firstLevelId && redPoint.secondLevelId == secondLevelId) {
                clearRedPoint = redPoint
                break
            }
        }
        if (clearRedPoint == null) return
        TLog.i("RedPointManager", "clearSecondaryRedPoint: $firstLevelId, $secondLevelId, redPoints:$clearRedPoint")

        recordClearDate(clearRedPoint)
        this.toggle()
    }

    fun getRedPointMap(): Map<String?, RedPointInfo?> {
        val redPoints = this.redPoints ?: emptyList()
        val redPointsMap: MutableMap<String?, RedPointInfo?> = LinkedHashMap()
        val firstLevel = ArrayList<RedPointInfo>()

        for (redPoint in redPoints) {
            // Visible entries with redLevel 2 are written first, keyed by firstLevelId, and may be
            // overwritten below.
            if (redPoint.redLevel == 2 && this.needsShowRedPoint(redPoint)) {
                firstLevel.add(redPoint)
            }
        }

        for (redPoint in firstLevel) {
            redPointsMap[redPoint.firstLevelId] = redPoint
        }

        val secondLevelList = ArrayList<RedPointInfo>()
        for (redPoint in redPoints) {
            if (redPoint.redLevel == 1) {
                secondLevelList.add(redPoint)
            }
        }

        // LinkedHashMap keeps the groups in the order they first appear in the list.
        val groupByFirstLevel: MutableMap<String?, MutableList<RedPointInfo>> = LinkedHashMap()
        for (redPoint in secondLevelList) {
            val key = redPoint.firstLevelId
            groupByFirstLevel.getOrPut(key) { mutableListOf() }.add(redPoint)
        }

        for ((key, value) in groupByFirstLevel) {
            if (value.isEmpty()) continue
            for (redPoint in value) {
                if (this.needsShowRedPoint(redPoint)) {
                    // If any entry in the group is visible, the group's first entry is stored, not
                    // necessarily the visible one. It replaces any redLevel 2 entry already stored
                    // for that key. Example: for level-2 A, level-1 B and level-1 C, all under
                    // "f1", with only C visible, the key "f1" maps to B.
                    redPointsMap[key] = value[0]
                    break
                }
            }
        }

        return redPointsMap
    }

    /**
     * This returns null when no list has been set, and an empty list when a list exists but
     * nothing under this firstLevelId is visible.
     */
    fun getRedPointsByFirstLevel(firstLevelId: String): List<RedPointInfo?>? {
        if (this.redPoints != null) {
            val redPoints: MutableList<RedPointInfo?> = ArrayList()

            for (redPoint in this.redPoints!!) {
                if (redPoint.firstLevelId == firstLevelId && needsShowRedPoint(redPoint)
                ) {
                    redPoints.add(redPoint)
                }
            }
            return redPoints
        }
        return null
    }

    fun requestRedPoints() {
        RedPointRepo.requestRedPoints(
            { list ->
                this.setRedPoints(list)
                // On success the new list, which may be null, replaces the cache before observers
                // are toggled. On failure only toggle runs, and the previous list is kept.
                this.toggle()
            },
            { this.toggle() }
        )
    }
}
