/*
 * Fetches home advertisement buttons and filters the cached advertisement configuration down to
 * entries that fit the current game, role, local file and display frequency. The matching entries
 * are shown together in one AdvertisementDialog. shouldWait always reports waiting. Completion is
 * signalled directly when nothing can be shown. After a dialog is shown, it comes through a
 * HOME_AD_CLOSE event whose handler is registered when the task is constructed; run unregisters
 * that handler after calling the base run.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.manager.SimpleProtocolFileCache
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.netscene.ResourceIdsType11
import com.tencent.gamehelper.ui.advertisement.AdvertisementDialog
import com.tencent.gamehelper.utils.DateUtil
import com.tencent.gamehelper.utils.PopTaskManager
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomePopAdTask(activity: Activity) : PopTaskManager.PopTask("HomeAd") {

    var activity: Activity = activity
        private set

    /**
     * Always true, because the outcome is known only later: requestAdvertisement finishes directly
     * when nothing is shown, and a shown dialog finishes through the close event.
     */
    override fun shouldWait(): Boolean {
        requestAdvertisement()
        return true
    }

    override fun run() {
        super.run()
        // 注销事件
        eventHandler.unregisterEvents()
    }

    private fun requestAdvertisement() {
        // The flag defaults to true, so buttons are fetched unless it has been stored as false.
        val needCategory6 = ConfigStore.getInstance().getBooleanOrDefault("KEY_NEEDCATEGORY6", true)
        if (needCategory6) {
            ResourceIdsType11.fetchButtons(object : ResourceIdsType11.ButtonCallback {

                override fun onNoButtons() {
                    notifyFinished()
                }

                override fun onAdsReady() {
                    showHomeAdvertisement(activity)
                }
            })
        } else {
            notifyFinished()
        }
    }

    /**
     * The dialog is created through runOnUiThread, so it is built on the main thread whichever
     * thread delivers the fetch callback.
     */
    private fun showHomeAdvertisement(context: Context) {
        val currentGameItem = GameManager.getInstance().getCGameItem()
        val allAdvisements = SimpleProtocolFileCache.getInstance().getAdvismentJson()
        if (TextUtils.isEmpty(allAdvisements)) {
            TLog.d("HomePopAdTask", "showHomeAdverse ad jsonStr isEmpty")
            notifyFinished()
            return
        }

        // Matching entries are collected into a new array for the dialog, and canDisplay records
        // whether at least one matched. A JSONException, including one thrown while parsing an
        // entry's param text, ends the scan and keeps the entries gathered so far.
        val adConfArray = JSONArray()
        var canDisplay = false
        try {
            val allAdConfArray = JSONArray(allAdvisements)
            for (i in 0 until allAdConfArray.length()) {
                val adConf = allAdConfArray.optJSONObject(i)
                if (isAdDisplayable(adConf, currentGameItem)) {
                    adConfArray.put(adConf)
                    canDisplay = true
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        TLog.d("HomePopAdTask", "showHomeAdverse canDisplay:" + canDisplay)
        // A context that is not a FragmentActivity, or an activity being destroyed or finishing,
        // cannot host the dialog, so the task finishes instead.
        if (canDisplay && context is FragmentActivity && !context.isDestroyed && !context.isFinishing) {
            context.runOnUiThread {
                try {
                    val adRoomDialog = AdvertisementDialog()
                    adRoomDialog.setAdJson(adConfArray.toString())
                    adRoomDialog.show((context as FragmentActivity).supportFragmentManager, "AdvertisementDialog")
                } catch (e: Exception) {
                    TLog.w("HomePopAdTask", e.localizedMessage)
                    // When showing fails, no close event will follow, so the task must finish
                    // here.
                    notifyFinished()
                }
            }
        } else {
            notifyFinished()
        }
    }

    /**
     * Checks one entry in order. btnGameId must equal the current sub-game id, a non-empty
     * selectGameIds needs a matching role, and the path in sAdvertisementUrl must exist as a file.
     * Then frequent from the param JSON decides. Values 1 and 3 allow display until
     * ADVERTISEMENT_ONCE_<gameId>_<buttonId> is true. Value 2 also needs the ADVERTISEMENT_DAILY_
     * value for that pair to differ from today's date. Any other value blocks display.
     */
    private fun isAdDisplayable(
        adObject: JSONObject,
        cGameItem: GameItem?
    ): Boolean {
        var canDisplay: Boolean
        val sAdvertisementUrl = adObject.optString("sAdvertisementUrl")
        val subGameId = GameManager.getInstance().getCurrentSubGameId()
        val btnGameId = adObject.optInt("btnGameId")
        canDisplay = btnGameId == subGameId
        val selectGameIds = adObject.optString("selectGameIds")
        if (canDisplay && !TextUtils.isEmpty(selectGameIds) &&
            !RoleManager.getInstance().hasRole(selectGameIds)
        ) {
            canDisplay = false
        }
        // Leaving early on a game or role mismatch skips the file check and the frequency lookups.
        if (!canDisplay) {
            return false
        }
        val file = File(sAdvertisementUrl)
        if (canDisplay && !file.exists()) {
            canDisplay = false
        }
        val buttonId = adObject.optInt("buttonId")
        val parameter = adObject.optString("param")
        var obj: JSONObject? = null
        if (!TextUtils.isEmpty(parameter)) {
            obj = JSONObject(parameter)
        }
        // Example: param {"frequent":2} gives 2, while an empty param or one without frequent
        // gives 1.
        val frequent = if (obj == null) 1 else obj.optInt("frequent", 1)
        if (frequent == 1) {
            val hasNoticed = ConfigStore.getInstance().getBoolean(
                "ADVERTISEMENT_ONCE_"
                        + cGameItem!!.f_gameId + "_" + buttonId
            )
            if (canDisplay && !hasNoticed) {
                canDisplay = true
            } else if (hasNoticed) {
                canDisplay = false
            }
        } else if (frequent == 2) { // at most once per day
            val hasNoticed = ConfigStore.getInstance().getBoolean(
                "ADVERTISEMENT_ONCE_"
                        + cGameItem!!.f_gameId + "_" + buttonId
            )
            if (canDisplay && !hasNoticed) {
                val lastNoticeDate = ConfigStore.getInstance().getString(
                    "ADVERTISEMENT_DAILY_"
                            + cGameItem!!.f_gameId + "_" + buttonId
                )
                // Example: with frequency 2, an unset once-flag and a stored daily date equal to
                // today, the result is false; a different stored date gives true.
                if (!TextUtils.equals(DateUtil.getTodayDate(), lastNoticeDate)) {
                    canDisplay = true
                } else {
                    canDisplay = false
                }
            } else {
                canDisplay = false
            }
        } else if (frequent == 3) {
            val hasNoticed = ConfigStore.getInstance().getBoolean(
                "ADVERTISEMENT_ONCE_"
                        + cGameItem!!.f_gameId + "_" + buttonId
            )
            if (canDisplay && !hasNoticed) {
                canDisplay = true
            } else if (hasNoticed) {
                canDisplay = false
            }
        } else {
            canDisplay = false
        }
        return canDisplay
    }

    /**
     * Initialized at construction, so the handler listens from the moment the task exists;
     * HOME_AD_CLOSE is what finishes the task once the dialog has been shown.
     */
    private var eventHandler: EventHandleHelper = EventCenter.newHelper().registerEventIds(EventId.HOME_AD_CLOSE).addEventIdHandler { eventId: EventId, _: Any? ->
        if (eventId == EventId.HOME_AD_CLOSE) {
            notifyFinished()
        }
    }

    companion object HomePopAdCompanion {
    }
}
