/*
 * Tracks whether the current user has answered the moment question for the current sub-game,
 * keeping a boolean flag in MMKV. The object's init registers an event handler on first access, so
 * answer results are only caught after some member has been touched. The handler turns a
 * successful answer event into the stored flag, which shouldShowQuestion then reads.
 */
package com.tencent.gamehelper.ui.moment2.manager

import com.tencent.bible.utils.NumberUtils
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.MomentQuestion
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.ui.moment2.model.StringHolder
import android.content.Context
import org.json.JSONObject

object MomentAnswerManager {

    private var eventHelper: EventHandleHelper? = null

    init {
        registerMomentAnswerEvent()
    }

    // Per-user, per-game key that marks the moment question as answered
    private fun buildAnswerKey(): String {
        return "${AccountManager.getUserId()}_${GameManager.getInstance().currentSubGameId}_already_answered"
    }

    @JvmStatic
    fun shouldShowQuestion(): Boolean {
        // Shows only while needMomentQues equals 1 and no flag is stored under this user and
        // sub-game key; a different user or sub-game gives a new key, so the question can show
        // again.
        return (MomentQuestion.getInstance().needMomentQues == 1 &&
                !MmkvPrefs.getDefault().getBoolean4(buildAnswerKey()))
    }

    private fun registerMomentAnswerEvent() {
        eventHelper = EventHandleHelper.createDefault()
        eventHelper?.registerEventClasses(StringHolder::class.java)
            ?.addEventHandler { event ->
                when (event) {
                    is StringHolder -> {
                        val r = event.value
                        // The value must parse as a JSON object. Malformed JSON is caught and
                        // counts as not answered. The key is built when the event arrives, so it
                        // uses the user and sub-game current at that moment.
                        if (r?.isNotEmpty() == true) {
                            val answerSuccess = try {
                                NumberUtils.parseBoolean(JSONObject(r).optString("answerResult"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }

                            // Only success writes the flag, and it is written synchronously, so a
                            // later failed event never clears an earlier success.
                            if (answerSuccess) {
                                MmkvPrefs.getDefault().putBooleanSync(buildAnswerKey(), true)
                            }
                        }
                    }
                }
            }
    }

    @JvmStatic
    fun openAnswerPage(text: String?, activity: Context?) {
        // Passes no extras and uses request code 101, which the caller's result handling receives.
        PageRouter.openUrlForResult(activity!!, text!!, null, 101)
    }
}
