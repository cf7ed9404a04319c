/*
 * Decides whether today's lucky moment should be shown, and shows it. isNeedShowLuckyMoment first
 * checks a stored timestamp, then requests a moment from LuckyMomentRepo and passes the result, or
 * null, to the callback. showLuckyMoment builds and shows the dialog, and markShown stores the
 * current time that the daily check reads.
 */
package com.tencent.gamehelper.luckymoment

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.utils.DateUtil

object LuckyMomentHelper {

    private const val TAG = "LuckyMomentHelper"

    private const val KEY_LAST_LUCKY_MOMENT_TIME = "KEY_LAST_SHOW_LUCKY_MOMENT_TIME"

    @JvmStatic
    fun isNeedShowLuckyMoment(callback: (LuckyMomentModel?) -> Unit) {
        if (isShownToday()) {
            TLog.i(TAG, "Lucky moment tip has showed today, abandon show")
            callback(null)
        } else {
            LuckyMomentRepo.requestLuckyMoment {
                TLog.i(TAG, "Lucky moment request result=$it")
                callback(checkShowable(it))
            }
        }
    }

    private fun checkShowable(luckyMoment: LuckyMomentModel?): LuckyMomentModel? {
        if (luckyMoment == null) {
            return null
        }
        // Checked again because the request is asynchronous, and a moment may have been marked
        // shown while it was in flight.
        if (isShownToday()) {
            TLog.i("LuckyMomentHelper", "getShowLuckyMoment showed today")
            return null
        }
        TLog.i(TAG, "getShowLuckyMoment firstLuckyMoment=$luckyMoment")
        return luckyMoment
    }

    private fun isShownToday(): Boolean {
        val timestamp = MmkvPrefs.getDefault().getLong(KEY_LAST_LUCKY_MOMENT_TIME)
        // A stored value of zero or less counts as never shown, so DateUtil.isToday is not asked
        // about it.
        if (timestamp <= 0) {
            return false
        }

        return DateUtil.isToday(timestamp)
    }

    @JvmStatic
    fun markShown(luckyMoment: LuckyMomentModel) {
        MmkvPrefs.getDefault().putLongSync(KEY_LAST_LUCKY_MOMENT_TIME, System.currentTimeMillis())
    }

    fun showLuckyMoment(activity: FragmentActivity, luckyMoment: LuckyMomentModel, onDismiss: () -> Unit) {
        val dlg = LuckyMomentDialog()
        dlg.setLuckyMoment(luckyMoment)
        dlg.setDismissCallback { onDismiss() }
        dlg.showDialog(activity)
    }
}
