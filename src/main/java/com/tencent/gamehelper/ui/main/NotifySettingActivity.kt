/*
 * Shows the user's notification switches, built from the JSON array stored in the cached contact's
 * f_commonRemindInfos, and sends every toggle to the server. onCreate must fill remindSettings
 * before any switch can fire, because the shared change listener turns that whole list into a
 * code-to-value map for SetRepo.setForbiddenRemind. On success the same list is written back into
 * f_commonRemindInfos and saved through AppContactStorage, so the next load shows it. On failure
 * only a toast appears, and the switch keeps its new local state.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.tencent.common.log.TLog
import com.tencent.common.util.LogUtil
import com.tencent.common.util.ktx.mapJsonObjects
import com.tencent.common.util.parseLongSafe
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.netscene.SetRepo
import com.tencent.gamehelper.storage.AppContactStorage
import org.json.JSONArray
import org.json.JSONObject

class NotifySettingActivity : BaseSetActivity() {
    /**
     * Holds the options shown on screen; the change listener and buildRemindJson both read it, so
     * it must be the same list that is passed to addItems.
     */
    private var remindSettings: List<SetOption> = mutableListOf()

    /**
     * 提醒状态改变
     */
    private val checkChangeListener: (Boolean, SetOption) -> Unit = { isChecked, setting ->
        setting.checked = isChecked
        // build json
        val root = JSONObject()
        remindSettings.forEach {
            // A switched-on option is sent as 0 and an off one as 1, e.g. code "a" on gives
            // {"a":0}. A null code becomes the empty key, and for duplicate codes only the last
            // value is kept.
            root.put(it.extra ?: "", if (it.checked) 0 else 1)
        }
        TLog.d(TAG, "json:" + root)
        // send update request
        val userId = AccountManager.getUserIdAsLong()
        SetRepo.setForbiddenremind(
            userId = userId,
            remindInfos = root.toString(),
            success = {
                val contact: AppContact? = AppContactManager.getInstance().getAppContact(userId)
                if (contact != null) {
                    // The stored copy is changed only here, after the server has accepted the new
                    // state.
                    contact.f_commonRemindInfos = buildRemindJson()
                    AppContactStorage.getInstance().addOrUpdate(contact)
                }
            },
            failed = { err ->
                TLog.d("toastTest", "returnMsg:${err.msg}")
                Toast.makeText(
                    this@NotifySettingActivity,
                    if (TextUtils.isEmpty(err.msg)) "开关设置无效!" else err.msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
    }

    private fun loadRemindSettings(): List<SetOption> {
        val account = AccountManager.getLoginAccount()
        val appContact = AppContactManager.getInstance().getAppContact(account?.userId.parseLongSafe())
        var list: List<SetOption> = mutableListOf()
        LogUtil.d(TAG, "f_commonRemindInfos:" + appContact?.f_commonRemindInfos)
        try {
            if (appContact != null) {
                // Each element becomes a switch-only option, and a value of 0 means checked. JSON
                // that cannot be parsed throws and is caught below, which leaves the list empty.
                list = JSONArray(appContact.f_commonRemindInfos).mapJsonObjects {
                    SetOption(arrowVisible = false, checkBoxVisible = true).apply {
                        title = it.optString("name", "")
                        extra = it.optString("code", "")
                        checked = it.optInt("value", 0) == 0
                        checkedListener = checkChangeListener
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.errorWithThrowable(TAG, "initSettings:", e)
        }
        LogUtil.d(TAG, "initSettings:" + list)
        return list
    }

    private fun buildRemindJson(): String {
        val array = JSONArray()
        remindSettings.forEach {
            val obj = JSONObject()
            obj.put("name", it.title)
            obj.put("code", it.extra)
            obj.put("value", if (it.checked) 0 else 1)
            array.put(obj)
        }
        return array.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("消息设置")
        // Must run before addItems so that the list read by the listener is the one whose rows are
        // shown.
        remindSettings = loadRemindSettings()
        addItems(remindSettings)
    }

    companion object {
        private const val TAG = "NotifySettingActivity"
    }
}
