/*
 * Shows a single switch for the stranger message folder. Its state is kept under a per-user config
 * key made of the key name followed by the user id. Flipping the switch sends a SetConfigScene;
 * only on success is the new state stored and a folder-change event sent, while a failure shows a
 * toast and redraws the list. SetRepo.getConfig then refreshes the switch from the same key once
 * the config has loaded.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SetConfigScene
import com.tencent.gamehelper.netscene.SetRepo
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONObject

class MsgFolderSetActivity : BaseSetActivity() {
    /**
     * Assigned in onCreate before addItem; the SetRepo callback reads it later.
     */
    lateinit var strangerItem: BaseSetActivity.SetOption

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = AccountManager.getUserIdAsLong()
        setTitle("陌生人消息盒子")

        val hasStrangerFolder = ConfigStore.getInstance().getBoolean("KEY_STRANGER_FOLDER" + userId)
        strangerItem = BaseSetActivity.SetOption(
            "陌生人消息盒子",
            arrowVisible = false,
            checkBoxVisible = true,
            extra = "KEY_STRANGER_FOLDER",
            checked = hasStrangerFolder,
            checkedListener = OptionAction@{ state: Boolean, setItem: BaseSetActivity.SetOption ->
                val extra = setItem.extra
                // Only the option carrying this extra sends the request. The stored key is extra
                // plus userId, so user 123 writes KEY_STRANGER_FOLDER123.
                if ("KEY_STRANGER_FOLDER" == extra) {
                    val setConfigScene: SetConfigScene =
                        SetConfigScene(if (state) 1 else 0, "strangerMessageBox")
                    setConfigScene.setCallback(com.tencent.gamehelper.netscene.SceneResultListener { errCode: Int, errSubCode: Int, errMsg: String?, response: JSONObject?, obj: Any? ->
                        if (isDestroyed_()) {
                            return@SceneResultListener
                        }
                        if (errCode == 0 && errSubCode == 0) {
                            ConfigStore.getInstance().putBooleanSync(extra + userId, state)
                            EventCenter.sendEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null)
                        } else {
                            // On failure the new state is not stored; the toast and notifyChanged
                            // run on the UI thread.
                            runOnUiThread {
                                TGTToast.showToast("设置失败！")
                                notifyChanged()
                            }
                        }
                    })
                    SceneCenter.getInstance().sendWithPriority(setConfigScene)
                }
            })

        addItem(strangerItem)

        // Only a result of exactly true updates the switch. False or null keeps the value read at
        // start, and userId stays the one captured in onCreate.
        SetRepo.getConfig { successed ->
            if (successed == true) {
                val switchVal = ConfigStore.getInstance().getBoolean("KEY_STRANGER_FOLDER" + userId)
                strangerItem.checked = switchVal
                notifyChanged()
            }
        }
    }
}
