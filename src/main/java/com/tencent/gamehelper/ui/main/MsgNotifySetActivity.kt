/*
 * Builds a settings screen with one checkbox whose state comes from the user's own contact, where
 * f_isForbiddenSms 0 means allowed. Toggling it calls setMsgNotifySet, which shows a dialog
 * instead of enabling when no phone number is stored. Otherwise it sends the flag to SetRepo, and
 * on success flips the cached contact flag and saves the contact.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.netscene.SetRepo
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.settings.ViewIds
import com.tencent.gamehelper.storage.AppContactStorage
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONObject

class MsgNotifySetActivity : BaseSetActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringIds.msgNotifySetTitle)
        val contact = AppContactManager.getInstance().mySelfContact
        // The box starts checked only when the contact exists and its flag is 0, so a null contact
        // shows unchecked.
        addItem(
            SetOption(
                title = "\u77ed\u4fe1\u63a8\u9001\u63a8\u5e7f\u4fe1\u606f",
                checkBoxVisible = true,
                checked = contact != null && contact.f_isForbiddenSms == 0,
                checkedListener = { isChecked, option ->
                    setMsgNotifySet(isChecked, option)
                }
            )
        )
        inflateContentView()
    }

    private fun inflateContentView() {
        // Passing false for attachToRoot leaves placement to the adapter, which takes the view as
        // its extra view.
        val view = LayoutInflater.from(this).inflate(LayoutIds.msgNotifySetExtra, findViewById(ViewIds.recyclerView), false)
        mAdapter.addFooter(view)
    }

    private fun setMsgNotifySet(isChecked: Boolean, option: SetOption) {
        val contact = AppContactManager.getInstance().mySelfContact
        // 如果开启提醒但未绑定手机，弹窗提示
        if (isChecked && TextUtils.isEmpty(contact?.f_telNum)) {
            // No request is sent on this path, so the contact's stored flag stays unchanged.
            notifyChanged()
            val fragment = CustomDialogFragment()
            fragment.setTitleText("提示")
            fragment.setMessage("请先绑定手机")
            fragment.setCancelText("确定")
            fragment.setSingleButton(true)
            fragment.show(supportFragmentManager, "bind_tel")
            return
        }
        // 开启时传 0，关闭时传 1
        SetRepo.dnfAllowSms(
            forbid = if (isChecked) 0 else 1,
            onSuccess = { obj ->
                val success = (obj as? JSONObject)?.optBoolean("result", false) ?: false
                if (success) {
                    option.checked = isChecked
                    // The flag is flipped from its cached value, not set from isChecked: 1 becomes
                    // 0, and any other value becomes 1.
                    if (contact != null && contact.f_isForbiddenSms == 1) {
                        contact.f_isForbiddenSms = 0
                    } else {
                        contact?.f_isForbiddenSms = 1
                    }
                } else {
                    notifyChanged()
                }
                AppContactStorage.getInstance().update(contact, false)
            },
            onFailed = { errorInfo ->
                TGTToast.showToast(this, errorInfo.msg)
                notifyChanged()
            }
        )
    }
}
